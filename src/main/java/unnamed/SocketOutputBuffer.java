/*
 * Queues outgoing socket bytes in a ring buffer that a separate worker thread drains, and also
 * holds static helpers that draw a component group and queue a sound. writeBytes copies data into
 * the buffer under this object's lock, starts the worker through connectionManager.startThread on
 * first use, and wakes it. The worker runs run(), which sends contiguous slices and records write
 * failures in ioError; the next writeBytes or checkError then throws them. shutdown marks the
 * object closed, wakes the worker and waits for its thread. After that, reads return 0 and writes
 * are ignored.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketOutputBuffer implements Runnable {
   /**
    * Each counter is incremented once per call of one method below.
    */
   static int sharedBufferCount;
   static int dispatchCount;
   static int writeCount;
   static int availableCount;
   static int queueSoundCount;
   static int readFullyCount;
   static int checkErrorCount;
   static int readByteCount;
   static int finalizeCount;
   static int runCount;
   static Base64Codec sharedBuffer = new Base64Codec();
   static int closeCount;
   /**
    * Thread handle from startThread; shutdown polls its flags and joins its volatilePayload as a
    * Thread.
    */
   private Node worker;
   private boolean closed = false;
   /**
    * Allocated with bufferSize bytes on the first accepted write and set to null when run
    * finishes.
    */
   private byte[] buffer;
   private int bufferSize;
   private InputStream input;
   private Socket socket;
   /**
    * readPos is the next byte to send and writePos the next free slot; equal positions mean
    * nothing is queued.
    */
   private int readPos;
   private int writePos = 0;
   private OutputStream output;
   /**
    * Set by the worker when a write or flush fails, then cleared and thrown as an IOException by
    * the next writeBytes or checkError.
    */
   private boolean ioError;
   private Context connectionManager;

   /**
    * Any guard other than -22344 also calls dispatchMessage with fixed arguments.
    */
   public static void resetSharedBuffer(int guard) {
      sharedBuffer = null;
      if(guard != -22344) {
         dispatchMessage(-55, 65, -73, 64, 7, -93, -81, 49, -103, 50, -16, 107);
      }

   }

   /**
    * Draws only when parentId is -1 and loadFileGroup succeeds, preferring overrideCache over
    * tileCache; clip edges are passed as right and bottom, e.g. clipX 10 with clipWidth 50 gives
    * 60.
    */
   final static void dispatchMessage(int x, int y, int parentId, int width, int height, int clipX, int clipY, int clipWidth, int spriteId, int clipHeight, int color, int alpha) {
      ++dispatchCount;
      if(ArchiveIndex.loadFileGroup(7015, spriteId) && parentId == -1) {
         if(ObjectDefinition.overrideCache[spriteId] == null) {
            ComponentRenderer.drawComponents(-1, x, CubeTexture.tileCache[spriteId], clipX, clipX + clipWidth, clipY + clipHeight, -1, true, 90, clipY, y);
         } else {
            ComponentRenderer.drawComponents(-1, x, ObjectDefinition.overrideCache[spriteId], clipX, clipX + clipWidth, clipY + clipHeight, -1, true, 90, clipY, y);
         }
      }

   }

   final static void queueSound(ConfigDefinition definition, int index, Actor actor, byte guard) {
      ++queueSoundCount;
      // The ~ comparisons mean fewer than 50 sounds are queued, index is below faceData.length,
      // and that entry is non-null.
      if(~EventCounter.count > -51 && definition != null && definition.faceData != null && ~definition.faceData.length < ~index && definition.faceData[index] != null) {
         if(guard != -63) {
            sharedBuffer = null;
         }

         // packed entry: sound id in the high bits, loop count in bits 5-7, range in the low 5 bits
         int packed = definition.faceData[index][0];
         // For example, packed 0x12345 gives soundId 0x123, loops 2 and range 5.
         int soundId = packed >> 8;
         int loops = 7 & packed >> 5;
         // When there is more than one entry, a random index is picked; index 0 keeps the id taken
         // from the packed value.
         if(~definition.faceData[index].length < -2) {
            int choice = (int)(Math.random() * (double)definition.faceData[index].length);
            if(choice > 0) {
               soundId = definition.faceData[index][choice];
            }
         }

         int range = packed & 31;
         int rate = 256;
         if(definition.scaleX != null && definition.scaleY != null) {
            // Rate is uniform between scaleX[index] and scaleY[index], otherwise 256.
            rate = definition.scaleX[index] + (int)((double)(-definition.scaleX[index] + definition.scaleY[index]) * Math.random());
         }

         int volume = definition.faceAlpha == null?255:definition.faceAlpha[index];
         // Range 0 plays immediately, and only for the local player.
         if(~range == -1) {
            if(actor == EventUtil.myPlayer) {
               if(!definition.ignoreClipping) {
                  GameSync.queueSpawn(rate, 0, soundId, loops, volume, 0);
               } else {
                  WidgetPanel.queueEvent(soundId, loops, rate, (byte)97, 0, volume, false);
               }
            }
         } else if(~RenderPasses.state.soundVolume.getValue(false) != -1) {
            // Tile coordinates are (world - 256) >> 9, e.g. worldX 1280 gives tile 2; the local
            // player gets position 0.
            int tileX = actor.worldX - 256 >> 9;
            int tileY = -256 + actor.worldZ >> 9;
            int position = actor == EventUtil.myPlayer?0:range + (tileY << 8) + (tileX << 16) + (actor.plane << 24);
            NormalMapper.pool[EventCounter.count++] = new SceneEntity3(definition.ignoreClipping?(byte)2:1, soundId, loops, 0, volume, position, rate, actor);
         }
      }

   }

   /**
    * Sets a 30-second read timeout and disables Nagle's algorithm; the buffer is not allocated
    * until the first write.
    */
   SocketOutputBuffer(Socket socket, Context connectionManager, int bufferSize) throws IOException {
      this.readPos = 0;
      this.ioError = false;
      this.connectionManager = connectionManager;
      this.socket = socket;
      this.socket.setSoTimeout(30000);
      this.socket.setTcpNoDelay(true);
      this.input = this.socket.getInputStream();
      this.output = this.socket.getOutputStream();
      this.bufferSize = bufferSize;
   }

   /**
    * Guard 20692 makes shutdown skip running run() inline.
    */
   protected final void finalize() {
      ++finalizeCount;
      this.shutdown(20692);
   }

   /**
    * Any other guard overwrites bufferSize with 99. A recorded failure is thrown once, and nothing
    * is thrown after close.
    */
   final void checkError(int guard) throws IOException {
      if(guard != -1650936088) {
         this.bufferSize = 99;
      }

      ++checkErrorCount;
      if(!this.closed && this.ioError) {
         this.ioError = false;
         throw new IOException();
      }
   }

   /**
    * A guard other than -1 returns 7 without reading; otherwise this returns one byte, or -1 at
    * end of stream.
    */
   final int readByte(int guard) throws IOException {
      ++readByteCount;
      if(this.closed) {
         return 0;
      } else {
         return guard != -1?7:this.input.read();
      }
   }

   /**
    * Loops until length bytes arrive. A read of zero or less throws EOFException, and a guard
    * below 47 clears sharedBuffer.
    */
   final void readFully(int length, byte guard, int offset, byte[] data) throws IOException {
      ++readFullyCount;
      if(guard < 47) {
         resetSharedBuffer(-53);
      }

      if(!this.closed) {
         while(~length < -1) {
            int read = this.input.read(data, offset, length);
            if(~read >= -1) {
               throw new EOFException();
            }

            offset += read;
            length -= read;
         }
      }

   }

   /**
    * Replaces both streams but leaves the socket open; a guard of -61 or more clears sharedBuffer.
    */
   final void resetStreams(byte guard) {
      ++sharedBufferCount;
      if(!this.closed) {
         if(guard >= -61) {
            sharedBuffer = null;
         }

         this.input = new CanvasRefreshStream();
         this.output = new ThrowingOutputStream();
      }

   }

   /**
    * A nonzero guard triggers a dispatchMessage call before the count is returned.
    */
   final int available(int guard) throws IOException {
      ++availableCount;
      if(guard != 0) {
         dispatchMessage(-76, 68, 102, -65, -42, 100, 0, 89, -69, -43, 81, -50);
      }

      if(this.closed) {
         return 0;
      } else {
         return this.input.available();
      }
   }

   /**
    * Acts only for guard 78 on an open object; any other call silently does nothing.
    */
   final void writeBytes(int offset, int length, byte[] data, byte guard) throws IOException {
      ++writeCount;
      if(guard == 78 && !this.closed) {
         if(this.ioError) {
            this.ioError = false;
            throw new IOException();
         } else {
            if(this.buffer == null) {
               this.buffer = new byte[this.bufferSize];
            }

            synchronized(this) {
               int i = 0;

               while(length > i) {
                  this.buffer[this.writePos] = data[offset + i];
                  this.writePos = (this.writePos + 1) % this.bufferSize;
                  // ring buffer is about to overrun the unsent data
                  if((this.bufferSize + this.readPos - 100) % this.bufferSize == this.writePos) {
                     throw new IOException();
                  }

                  ++i;
               }

               // The worker is started once, with this object as its Runnable.
               if(this.worker == null) {
                  this.worker = this.connectionManager.startThread((byte) 50,this, 3);
               }

               // Wakes run if it is waiting on an empty buffer.
               this.notifyAll();
            }
         }
      }
   }

   /**
    * Any guard except 20692 drains the buffer on the calling thread under the lock before closing.
    * notifyAll lets a waiting worker see closed.
    */
   final void shutdown(int guard) {
      ++closeCount;
      if(!this.closed) {
         synchronized(this) {
            if(guard != 20692) {
               this.run();
            }

            this.closed = true;
            this.notifyAll();
         }

         if(this.worker != null) {
            // Sleeps one tick at a time while flags is 0, and joins the thread once flags is 1.
            while(~this.worker.flags == -1) {
               CanvasEntity.scheduleTicks(1L, false);
            }

            if(~this.worker.flags == -2) {
               try {
                  ((Thread)this.worker.volatilePayload).join();
               } catch (InterruptedException ignored) {
                  ;
               }
            }

            this.worker = null;
         }
      }
   }

   public final void run() {
      try {
         while(true) {
            int start;
            int count;
            synchronized(this) {
               // The buffer is empty, so run exits if closed or else waits. After waking, count
               // may be 0 and the loop simply repeats.
               if(~this.readPos == ~this.writePos) {
                  if(this.closed) {
                     break;
                  }

                  try {
                     this.wait();
                  } catch (InterruptedException ignored) {
                     ;
                  }
               }

               start = this.readPos;
               // Sends only the contiguous part. With bufferSize 5000, readPos 4800 and writePos
               // 200, bytes 4800 to 4999 go first, then bytes 0 to 199 on the next pass.
               if(this.writePos >= this.readPos) {
                  count = -this.readPos + this.writePos;
               } else {
                  count = -this.readPos + this.bufferSize;
               }
            }

            if(~count < -1) {
               try {
                  this.output.write(this.buffer, start, count);
               } catch (IOException e) {
                  this.ioError = true;
               }

               // Advances past the slice whether or not the write succeeded, and flushes only once
               // the queue is caught up.
               this.readPos = (this.readPos - -count) % this.bufferSize;

               try {
                  if(this.writePos == this.readPos) {
                     this.output.flush();
                  }
               } catch (IOException e) {
                  this.ioError = true;
               }
            }
         }

         // Once closed and drained, closes the streams and socket, ignores close errors and frees
         // the buffer.
         try {
            if(this.input != null) {
               this.input.close();
            }

            if(this.output != null) {
               this.output.close();
            }

            if(this.socket != null) {
               this.socket.close();
            }
         } catch (IOException ignored) {
            ;
         }

         this.buffer = null;
      } catch (Exception e) {
         // Other exceptions are reported, and runCount is incremented in either case.
         ErrorReporter.report(e, null, -115);
      }

      ++runCount;
   }
}
