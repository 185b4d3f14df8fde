/*
 * Runs one background worker thread that handles a queue of file requests on Surface objects, and
 * holds static bit-mask and calendar tables. queueWrite and queueLoad add a request and wake the
 * worker. run takes one request at a time under the queue lock, does the write or read outside the
 * lock, then clears running. createRequest instead reads on the calling thread, but first takes
 * data from a write still queued for the same file. The constructor waits for the thread to start,
 * and stopWorker ends and joins it.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

public class AsyncLoader implements Runnable {
   private NodeList requestQueue = new NodeList();
   static float scale;
   private Thread workerThread;
   protected int pendingCount = 0;
   private boolean stopped = false;
   static Calendar localCalendar;
   static int createCount;
   static int stopCount;
   static int initCount;
   static int queueCount;
   static int loadCount;
   static int readCount;
   static int runCount;
   static int[] powTable;
   static int writeCount;
   static int[][] monthLayouts;
   static Calendar utcCalendar;

   static {
      powTable = new int[32];
      int value = 2;

      // ~index > -33 is index < 32. Each entry has its low index+1 bits set, so powTable[0] is 1
      // and powTable[2] is 7. Because value overflows int, powTable[30] is 2^31-1 and powTable[31]
      // is -1.
      for(int index = 0; ~index > -33; ++index) {
         powTable[index] = -1 + value;
         value += value;
      }

      monthLayouts = new int[][]{{0, 2}, {0, 2}, {0, 0, 2}, {2, 0, 0}, {0, 2, 0}, {0, 0, 2}, {0, 5, 1, 4}, {0, 4, 4, 4}, {4, 4, 4, 0}, {6, 6, 6, 2, 2, 2}, {2, 2, 2, 6, 6, 6}, {0, 11, 6, 6, 6, 4}, {0, 2}, {0, 4, 4, 4}, {0, 4, 4, 4}};
      // utcCalendar takes the default time zone, while localCalendar is fixed to GMT.
      utcCalendar = Calendar.getInstance();
      localCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      initCount = 0;
   }

   /**
    * A false flag first nulls the static tables through shutdown. The slot keeps the unsigned
    * short id and the model that QuickChat.phrases loads for it.
    */
   final static ModelSlot readCacheEntry(ByteBuffer buffer, boolean flag) {
      ++readCount;
      if(!flag) {
         shutdown(true);
      }

      ModelSlot slot = new ModelSlot();
      slot.count = buffer.readUnsignedShort();
      slot.model = QuickChat.phrases.loadEntry(slot.count, !flag);
      return slot;
   }

   public static void shutdown(boolean flag) {
      if(!flag) {
         shutdown(true);
      }

      localCalendar = null;
      powTable = null;
      utcCalendar = null;
      monthLayouts = null;
   }

   AsyncLoader(Context context) {
      Node result = context.startThread((byte)50, this, 5);

      // Waits through CanvasEntity.scheduleTicks until the start node's flags leave 0. A value of
      // 2 means the thread failed to start; any other non-zero value carries the Thread in
      // volatilePayload.
      while(result.flags == 0) {
         CanvasEntity.scheduleTicks(10L, false);
      }

      if(result.flags == 2) {
         throw new RuntimeException();
      } else {
         this.workerThread = (Thread)result.volatilePayload;
      }
   }

   /**
    * Offset 1 marks a read that is never queued and comes back already finished. ~a == ~b is plain
    * equality. On a miss the file is read on the calling thread, outside the queue lock.
    */
   final RenderState createRequest(Surface surface, int fileId, boolean urgent) {
      ++createCount;
      RenderState request = new RenderState();
      request.offset = 1;
      synchronized(this.requestQueue) {
         // A queued write for the same file supplies its data directly.
         for(RenderState queued = (RenderState)this.requestQueue.prevNode(13); queued != null; queued = (RenderState)this.requestQueue.nextNode(0)) {
            if(~queued.key == ~(long)fileId && queued.surface == surface && queued.offset == 2) {
               request.running = false;
               request.data = queued.data;
               return request;
            }
         }
      }

      request.data = surface.readFile(fileId);
      request.loaded = urgent;
      request.running = false;
      return request;
   }

   final void stopWorker(int check) {
      this.stopped = true;
      ++stopCount;
      synchronized(this.requestQueue) {
         // Wakes a worker blocked in wait so it sees stopped and leaves run before the join.
         this.requestQueue.notifyAll();
      }

      try {
         this.workerThread.join();
      } catch (InterruptedException ex) {
         ;
      }

      this.workerThread = null;
      if(check >= -44) {
         powTable = null;
      }

   }

   private void queueRequest(int check, RenderState request) {
      ++queueCount;
      synchronized(this.requestQueue) {
         this.requestQueue.insertNode(true, request);
         if(check == 0) {
            ++this.pendingCount;
            this.requestQueue.notifyAll();
         }

      }
   }

   /**
    * The request is queued whatever check is, but only -124 returns it; other values return null.
    */
   final RenderState queueWrite(byte check, byte[] data, int fileId, Surface surface) {
      ++writeCount;
      RenderState request = new RenderState();
      request.key = (long)fileId;
      request.offset = 2;
      request.data = data;
      request.surface = surface;
      request.loaded = false;
      this.queueRequest(0, request);
      return check != -124?null:request;
   }

   final RenderState queueLoad(Surface surface, int check, int fileId) {
      ++loadCount;
      RenderState request = new RenderState();
      request.surface = surface;
      request.loaded = false;
      request.offset = 3;
      if(check != 13006) {
         this.requestQueue = null;
      }

      request.key = (long)fileId;
      this.queueRequest(0, request);
      return request;
   }

   @Override
   public final void run() {
      ++runCount;

      while(!this.stopped) {
         RenderState request;
         synchronized(this.requestQueue) {
            request = (RenderState)this.requestQueue.pollFirst(-123);
            // Waits for notifyAll from queueRequest or stopWorker, then polls again. pendingCount
            // drops only when a request is actually taken.
            if(request == null) {
               if(this.stopped) {
                  break;
               }

               try {
                  this.requestQueue.wait();
               } catch (InterruptedException ex) {
                  ;
               }
               continue;
            }

            --this.pendingCount;
         }

         try {
            // ~offset == -3 is offset 2, a write, and -4 is offset 3, a read. The I/O runs outside
            // the lock, so requests can still be queued meanwhile.
            if(~request.offset == -3) {
               request.surface.writeFile((int)request.key, request.data, request.data.length);
            } else if(~request.offset == -4) {
               request.data = request.surface.readFile((int)request.key);
            }
         } catch (Exception ex) {
            ErrorReporter.report(ex, (String)null, (byte)-128);
         }

         // Cleared even after a reported exception, so a failed request still shows as finished.
         request.running = false;
      }

   }
}
