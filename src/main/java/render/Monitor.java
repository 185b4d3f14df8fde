package render;

/**
 * Holds the lock that the scheduler's task sets are guarded by.
 *
 */
class Monitor {

   /** The shared lock. */
   static final Object lock = new Object();
}
