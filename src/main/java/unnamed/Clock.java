/*
 * Abstract frame clock: advance asks the subclass through elapsed for the milliseconds still to
 * wait, hands any positive wait to CanvasEntity.scheduleTicks, then lets step move the target time
 * by the interval and return the step count. Static counters tally calls to advance, createClock
 * and isEnabled.
 */
package unnamed;

abstract class Clock {
    static int cachedCode;
    static int advanceCount;
    static int createCount;
    static boolean[][][] flags;
    static int checkCount;
    static int maxDepth;

    static {
        cachedCode = -1;
    }

    public Clock() {
    }

    static int tailState = 0;

    abstract int step(byte mode, long interval);

    abstract void reset(int mode);

    final int advance(long interval, int mode) {
        ++advanceCount;
        // A mode of 50 or below returns -89 without reading or moving the clock.
        if (mode <= 50) {
            return -89;
        } else {
            long nanos = this.elapsed((byte) 92);
            if (nanos > 0L) {
                CanvasEntity.scheduleTicks(nanos, false);
            }

            return this.step((byte) 84, interval);
        }
    }

    abstract long elapsed(byte mode);

    abstract long now(int mode);

    static final FontRef createClock(int nanos) {
        createCount++;
        if (64 >= nanos) {
            cachedCode = 90;
        }
        try {
            // Any failure to load, construct or cast the class gives null.
            return (FontRef) Class.forName("dr").newInstance();
        } catch (Throwable ex) {
            return null;
        }
    }

    public static void clearFlags(byte mode) {
        flags = null;
        if (mode != -70) {
            tailState = 54;
        }
    }

    static final boolean isEnabled(int index, int count, int value) {
        ++checkCount;
        if (count != 256) {
            createClock(-6);
        }
        // Only bit 256 of value decides the result.
        return (value & 256) != 0;
    }
}
