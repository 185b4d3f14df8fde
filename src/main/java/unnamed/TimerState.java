/*
 * Holds static counters and shared objects, a slot search over two static tables, and instances
 * with four settings read through getters keyed by a byte argument. Each getter returns its field
 * only for its own key and a fixed default otherwise.
 */
package unnamed;

import java.util.Date;

public class TimerState {
    static RegistryEntry ENTRY;
    static SizeClass cache = new SizeClass(2, 6);
    static int sizeCounter;
    /**
     * Next id for a CachedModel override (SceneUpdateState takes one per override), from 1: the
     * id goes into the override's frame cache key (EntityDefinition.buildFrame), where 0 would be
     * the key of the model without it.
     */
    static int nextId = 1;
    static int tickCount;
    static int lockCount;
    static int sizeTicks;
    static int timeCounter;
    static int lastCount;
    static int checkCount;
    static long baseTime = 1L;
    static int noneState = -1;
    static IntPair calendar;
    private int weight;
    private int priority;
    private boolean enabled;
    private boolean active;

    static {
        calendar = new IntPair(23, 1);
    }

    /**
     * Only key -1 moves AsyncLoader.localCalendar to timeMillis; other keys do nothing.
     */
    static final void updateTime(int key, long timeMillis) {
        if (key == -1) {
            timeCounter++;
            AsyncLoader.localCalendar.setTime(new Date(timeMillis));
        }
    }

    /**
     * Returns the first slot below Layers.sequence - 1 whose ModelCacheLoader.cachedIndices plus
     * PlayerTable.playerIndexes sum exceeds i, else the last slot: sums 10 and 20 with sequence 3
     * map i = 15 to slot 1 and i = 25 to slot 2.
     */
    static final int findIndex(int i) {
        int index = -1;
        for (int slot = 0; slot < Layers.sequence - 1; slot++) {
            if (i < ModelCacheLoader.cachedIndices[slot] + PlayerTable.playerIndexes[slot]) {
                index = slot;
                break;
            }
        }
        if (index == -1) {
            index = Layers.sequence - 1;
        }
        return index;
    }

    public static void reset(byte b) {
        cache = null;
        if (b > -126) {
            isValidState(-3, -66);
        }
        calendar = null;
    }

    /**
     * Positive values pass whatever the state; zero or negative values pass only for state 2 or 3.
     */
    static final boolean isValidState(int value, int state) {
        if (value <= 0) {
            checkCount++;
            return state == 2 || state == 3;
        }
        return true;
    }

    TimerState(boolean active, int priority, int weight, boolean enabled) {
        this.active = active;
        this.weight = weight;
        this.enabled = enabled;
        this.priority = priority;
    }

    /**
     * Key 71 returns priority; getWeight uses key 25 and isEnabled key 60, falling back to 8 and
     * false.
     */
    final int getPriority(byte b) {
        if (b != 71) {
            return 27;
        }
        sizeTicks++;
        return priority;
    }

    final boolean isEnabled(byte b) {
        if (b != 60) {
            return false;
        }
        tickCount++;
        return enabled;
    }

    final int getWeight(byte b) {
        if (b != 25) {
            return 8;
        }
        lastCount++;
        return weight;
    }

    /**
     * Returns active, and clears enabled whenever i is 26 or less.
     */
    final boolean checkActive(int i) {
        lockCount++;
        if (i <= 26) {
            enabled = false;
        }
        return active;
    }
}
