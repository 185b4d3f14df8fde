/*
 * Gate that reports a trigger only while armed and not muted. muted is fixed at construction;
 * reset marks the chain store not ready and disarms only for guard values above 30, and static
 * counters tally checks and disarms.
 */
package unnamed;

public class SignalGate {

   static int totalCalls = 0;
   static float scale = 1.0F;
   static int ticks = 0;
   static int toggles = 0;
   static int resetCount = 0;
   protected IndexedStore chain;
   protected boolean muted;
   protected boolean armed;
   protected IndexedStore next;


   SignalGate(boolean muted) {
      this.muted = muted;
   }

   final void reset(byte guard) {
      if(this.chain != null) {
         this.chain.setReady(false);
      }

      if(guard > 30) {
         ++toggles;
         this.armed = false;
      }

   }

   final boolean shouldTrigger(int guard) {
      if(guard != 7997) {
         this.shouldTrigger(-31);
      }

      // ticks counts every check, whether or not it triggers.
      ++ticks;
      if(this.armed && !this.muted) {
         return true;
      } else {
         return false;
      }
   }
}
