/*
 * Buffers an InputStream in a ring buffer filled by its own daemon thread, so callers can check
 * with available whether enough bytes have arrived and then copy them out with read without
 * blocking on the stream. The worker and the callers share readPos, writePos and failure under
 * this object's monitor and wake each other with wait and notifyAll: read frees space and notifies
 * the worker, and available notifies it when data is short. A read error or end of stream is
 * stored in failure, which stops the worker and is rethrown as a new IOException when callers find
 * too little data buffered. fail sets a failure on demand and waits for the worker to end.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class StreamBuffer implements Runnable {
   private Thread worker;
   private IOException failure;
   private InputStream source;
   private int readPos = 0;
   private int capacity;
   private byte[] buffer;
   private int writePos = 0;
   static ShapeRenderer[] slots;
   static SizeClass intCache = new SizeClass(128, -2);
   static HashTable nodeCache = new HashTable(512);
   static int availableCalls;
   static int hashCalls;
   static int readCalls;
   static int joinCalls;
   static int detachCalls;
   static int runCalls;

   /**
    * Returns value shifted right by 7 with zero fill, so 1000 gives 7 and -1 gives 33554431.
    */
   static final int hashBits(int check, int value) {
      if(check != -983162425) {
         hashBits(73, -108);
      }

      ++hashCalls;
      return value >>> 7;
   }

   /**
    * Nulls all three static caches; intCache ends up null whatever check is.
    */
   public static void releaseCaches(int check) {
      nodeCache = null;
      if(check != 512) {
         intCache = null;
      }

      slots = null;
      intCache = null;
   }

   /**
    * Capacity is size + 1 because one slot stays empty, so exactly size bytes can be buffered. The
    * worker starts at once and is a daemon, so it does not keep the JVM alive.
    */
   StreamBuffer(InputStream source, int size) {
      this.source = source;
      this.capacity = 1 + size;
      this.buffer = new byte[this.capacity];
      this.worker = new Thread(this);
      this.worker.setDaemon(true);
      this.worker.start();
   }

   final boolean available(int offset, int length) throws IOException {
      ++availableCalls;
      // Accepts only 0 < length < capacity; anything else throws IOException.
      if(length > 0 && ~length > ~this.capacity) {
         // Throws ArithmeticException for offset 20 to 98, where (59 - offset) / 40 is zero;
         // otherwise the quotient is unused.
         int dummy = 125 / ((59 - offset) / 40);
         synchronized(this) {
            int size;
            if(this.readPos > this.writePos) {
               // In the wrapped case this counts the bytes from readPos to the array end plus
               // those before writePos; for example, capacity 11, readPos 8 and writePos 3 give 11
               // + 3 - 8 = 6.
               size = this.capacity - -this.writePos + -this.readPos;
            } else {
               size = this.writePos + -this.readPos;
            }

            // With too few bytes, a stored failure is rethrown; otherwise the worker is woken in
            // case it waits, and false tells the caller to retry later.
            if(~length < ~size) {
               if(this.failure != null) {
                  throw new IOException(this.failure.toString());
               } else {
                  this.notifyAll();
                  return false;
               }
            } else {
               return true;
            }
         }
      } else {
         throw new IOException();
      }
   }

   /**
    * Replaces the source the worker reads from with a NullInputStream; a source.read already
    * running on the old source carries on.
    */
   final void detach(boolean clearBuffer) {
      if(clearBuffer) {
         this.buffer = null;
      }

      ++detachCalls;
      this.source = new NullInputStream();
   }

   /**
    * Only error codes of -75 or below act, and fail keeps any failure already stored. The join
    * happens outside the lock because the worker must take this monitor to see the failure and
    * return. The join also waits out any source.read in progress, and an interrupt during the join
    * is swallowed.
    */
   final void fail(byte errorCode) {
      synchronized(this) {
         if(errorCode <= -75) {
            if(this.failure == null) {
               this.failure = new IOException("");
            }

            this.notifyAll();
         } else {
            return;
         }
      }

      ++joinCalls;

      try {
         this.worker.join();
      } catch (InterruptedException e) {
         ;
      }

   }

   final int read(int mode, int amount, int offset, byte[] out) throws IOException {
      ++readCalls;
      // Rejects a negative amount or offset, and any range past the end of out, with IOException.
      if(~amount <= -1 && ~offset <= -1 && amount + offset <= out.length) {
         synchronized(this) {
            int available;
            if(~this.writePos <= ~this.readPos) {
               available = this.writePos - this.readPos;
            } else {
               available = this.writePos + this.capacity - this.readPos;
            }

            // Clamps the request to what is buffered, so read can return fewer bytes than asked
            // for, or 0 while no failure is stored.
            if(available < amount) {
               amount = available;
            }

            // fail with 78 is above -75, so it returns without effect.
            if(mode != 1) {
               this.fail((byte)78);
            }

            // The failure surfaces only when nothing is left to return, so data that arrived
            // before the failure can still be read.
            if(~amount == -1 && this.failure != null) {
               throw new IOException(this.failure.toString());
            } else {
               if(this.capacity >= amount + this.readPos) {
                  ArrayUtil.copyBytes(this.buffer, this.readPos, out, offset, amount);
               } else {
                  // the requested bytes wrap around the end of the ring buffer
                  int firstPart = this.capacity - this.readPos;
                  // For example, with capacity 11, readPos 9 and amount 4, two bytes come from
                  // indexes 9 and 10, two from 0 and 1, and readPos becomes 13 % 11 = 2.
                  ArrayUtil.copyBytes(this.buffer, this.readPos, out, offset, firstPart);
                  ArrayUtil.copyBytes(this.buffer, 0, out, firstPart + offset, amount + -firstPart);
               }

               this.readPos = (amount + this.readPos) % this.capacity;
               // Notifies the worker, which may be waiting for freed space.
               this.notifyAll();
               return amount;
            }
         }
      } else {
         throw new IOException();
      }
   }

   /**
    * Worker loop: under the lock it waits until some space is free or a failure is stored. It then
    * reads from source outside the lock, so callers are not blocked during the read, and publishes
    * the new bytes by advancing writePos.
    */
   @Override
   public final void run() {
      ++runCalls;

      while(true) {
         int freeSpace;
         synchronized(this) {
            while(true) {
               if(this.failure != null) {
                  return;
               }

               // one slot always stays free so a full buffer can be told apart from an empty one
               if(~this.readPos == -1) {
                  // Capacity 11 with both positions at 0 gives 10 free bytes.
                  freeSpace = -1 + (this.capacity - this.writePos);
               } else if(~this.writePos <= ~this.readPos) {
                  // Reads stop at the array end and wrap on the next pass; for example, readPos 4,
                  // writePos 9 and capacity 11 allow 2 bytes, after which writePos wraps to 0.
                  freeSpace = this.capacity - this.writePos;
               } else {
                  // This is the gap before readPos minus the kept slot: readPos 4 and writePos 0
                  // allow 3.
                  freeSpace = -1 + this.readPos + -this.writePos;
               }

               if(~freeSpace < -1) {
                  break;
               }

               try {
                  this.wait();
               } catch (InterruptedException e) {
                  ;
               }
            }
         }

         int bytesRead;
         try {
            bytesRead = this.source.read(this.buffer, this.writePos, freeSpace);
            // End of stream is turned into an EOFException so it is stored as a failure like any
            // read error and ends the loop.
            if(bytesRead == -1) {
               throw new EOFException();
            }
         } catch (IOException ex) {
            synchronized(this) {
               this.failure = ex;
               return;
            }
         }

         synchronized(this) {
            // Only the worker moves writePos, and bytes at and past the old writePos stay
            // invisible to callers until this update.
            this.writePos = (bytesRead + this.writePos) % this.capacity;
         }
      }
   }
}
