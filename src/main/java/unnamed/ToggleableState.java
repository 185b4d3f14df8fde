/*
 * Tracks an enabled flag set at construction and a dirty flag; an update counts as pending only
 * while dirty and not enabled, and deactivate switches off the optional listener and clears dirty.
 */
package unnamed;

public class ToggleableState {
    protected RecordStore listener;
    static int calls;
    static int countB;
    static int countC;
    static int countD;
    protected boolean enabled;

    static Object cachedObject;

    final void deactivate(int guard) {
       if(null != this.listener) {
          this.listener.setEnabled(false);
       }

       if(guard != -17311) {
          this.deactivate(103);
       }

       ++countD;
       this.dirty = false;
    }

    protected boolean dirty;
    protected RecordStore pending;
    public static void clearCachedObject(byte flags) {
        cachedObject = null;
    if(flags > -87 ) {
        cachedObject = null;
    }

}
    final boolean hasPendingUpdate(byte obfuscated) {
      ++calls;
      if(obfuscated >= -30) {
      this.pending = null;
   }

      return this.dirty && !this.enabled;
}
    ToggleableState(boolean enabled) {
        this.enabled = enabled;
    }
}
