/*
 * Static reset helpers: resetGlobals clears a few shared values, and flushLocks empties
 * ModelSlot.cache while holding its monitor and may then drop the pending slot array.
 */
package unnamed;

public class SessionReset {
   static int resetCount;
   static int flushCount;
   protected NodeList3 manager = new NodeList3();
   static EntityDecoder[] pendingSlots = new EntityDecoder[16];

   /**
    * Both branches null pendingSlots, so it is null after any call.
    */
   public static void clearSlots(int check) {
      if (check != 16) {
         pendingSlots = null;
      }

      pendingSlots = null;
   }

   static final void resetGlobals(byte check) {
      ++resetCount;
      AffineMatrix2.lastIndex = -1;
      WebLinkToneSynth.lastLaunchTime = 0L;
      if (check <= -12) {
         PcmToneGenerator.label = "";
      }
   }

   static final void flushLocks(int check) {
      synchronized (ModelSlot.cache) {
         ModelSlot.cache.clearAll(false);
      }

      if (check != -1) {
         clearSlots(-82);
      }

      ++flushCount;
   }
}
