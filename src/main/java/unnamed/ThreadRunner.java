/*
 * Runs a loop on the thread given this Runnable, until another thread sets stopRequested. Each
 * pass flushes the output in every non-null slot of tasks, calls CanvasEntity.scheduleTicks with
 * 10 and posts an event to owner. isRunning is true while run executes; an exception ends the loop
 * and is reported, and finally clears isRunning.
 */
package unnamed;

public class ThreadRunner implements Runnable {
   static int runCount;
   static int activeIndex = -1;
   static CollisionMap currentHandler;
   static int pendingIndex = -1;
   static int runTotal;
   volatile boolean stopRequested;
   volatile boolean isRunning;
   volatile SoundOutput[] tasks = new SoundOutput[2];
   protected Context owner;

   public static void clearHandler(int i) {
      currentHandler = null;
      if (i != -29003) {
         currentHandler = null;
      }
   }

   ThreadRunner() {
      stopRequested = false;
      isRunning = false;
   }

   @Override
   public final void run() {
      runTotal++;
      isRunning = true;
      try {
         while (!stopRequested) {
            for (int i = 0; i < 2; i++) {
               SoundOutput x = tasks[i];
               if (x != null) {
                  x.flushOutput((byte) -105);
               }
            }
            CanvasEntity.scheduleTicks(10L, false);
            EntityDefinition.postDummyEvent(owner, null, (byte) 93);
         }
      } catch (Exception e) {
         ErrorReporter.report(e, null, -115);
      } finally {
         isRunning = false;
      }
   }
}
