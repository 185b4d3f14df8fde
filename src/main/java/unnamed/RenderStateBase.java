package unnamed;

/**
 * Abstract base declaring key-state queries, event polling and processing, and shutdown, with
 * shared static fields; clearCache drops the shared int array.
 */
abstract class RenderStateBase {
   static int[] sharedInts;
   static float sharedFloat = 0.0F;
   static short sharedShort;
   static int sharedCount;

   static {
      sharedInts = null;
      sharedShort = 1;
   }

   public static void clearCache(int check) {
      if (check != 1) {
         clearCache(-10);
      }

      sharedInts = null;
   }

   public RenderStateBase() {
   }

   abstract boolean isKeyDown(int check, int keyCode);

   abstract Accessor nextEvent(int check);

   abstract void processEvents(byte check);

   abstract void shutdown(byte check);
}
