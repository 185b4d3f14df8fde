/*
 * Holds a loading-stage render pass together with shared loading helpers. validate() and
 * getSupportLevel() both consult the scene and auxiliary states: an active scene state with a mode
 * MaskedToneSynth rejects, or an auxiliary value of 1, can push the code to 1 and the support
 * level to 3. loadArchive() writes bytes into a lazily created shared buffer and, when the load is
 * marked complete, verifies them and rebuilds the entity array from a range of node ids.
 * beginConnect() sets the login stage to 2 and applies the stored label.
 */
package unnamed;

/**
 * Loading pass whose state code is kept within 0..3 by validate().
 */
public class LoadingState extends RenderPass {

    static IntPair cachedNodes = new IntPair(17, -1);
    static HashTable objectCache = new HashTable(16);
    static int setStateCount;
    static int stage;
    static int loadCount;
    /** Sprite group id of "floorshadows" in the sprite archive (ClientHelper). */
    static int floorShadowsSprite;
    static int nextStateCount;
    static int activeCount;
    static boolean loaded = false;
    static int stateCount;
    static int connectCount;
    static int updateCount;
    static int initialCount;
    static int nextCount;
    static int handleCount;

    public static void clearCaches(int i) {
        objectCache = null;
        cachedNodes = null;
        if (i != 3) {
            loadArchive(null, (byte) -124, true);
        }
    }


    final int getStateCode(boolean b) {
        stateCount++;
        if (b) {
            loadArchive(null, (byte) 24, true);
        }
        return stateValue;
    }

    @Override
    final void validate(byte b) {
        // Only arguments below -35 do anything; others leave the code and the counter untouched.
        if (b < -35) {
            ++updateCount;
            // The scene and auxiliary overrides apply only while the current code passes
            // TimerState's validity check.
            if (canProceed((byte) 124)) {
                if (context.sceneState.isActive(-1) && !MaskedToneSynth.isValidMode(context.sceneState.getValue(false), 2)) {
                    stateValue = 1;
                }
                if (~context.auxState.getValue(false) == -2) {
                    stateValue = 1;
                }
            }
            // Code 3 is demoted to 2 before the range check, so a validated code ends in 0..2;
            // ~stateValue < -4 tests stateValue > 3.
            if (stateValue == 3) {
                stateValue = 2;
            }
            if (stateValue < 0 || ~stateValue < -4) {
                stateValue = getDefaultValue(0);
            }
        }
    }

    @Override
    final int getSupportLevel(int i, byte b) {
        ++nextCount;
        // Any b other than 54 returns -54 before the state checks.
        if (b != 54) {
            return -54;
        }
        if (TimerState.isValidState(-84, i)) {
            if (context.sceneState.isActive(-1) && !MaskedToneSynth.isValidMode(context.sceneState.getValue(false), 2)) {
                return 3;
            }

            if (~context.auxState.getValue(false) == -2) {
                return 3;
            }
        }
        // Remaining order: 3 for i == 3, 2 for another valid state, 1 otherwise.
        if (i == 3) {
            return 3;
        }
        if (TimerState.isValidState(-128, i)) {
            return 2;
        }
        return 1;
    }

    @Override
    final void setValue(boolean b, int i) {
        stateValue = i;
        if (b) {
            cachedNodes = null;
        }
        ++setStateCount;
    }

    @Override
    final int getDefaultValue(int b) {
        // Always returns 0; a nonzero argument also drops the object cache.
        if (b != 0) {
            objectCache = null;
        }
        ++initialCount;
        return 0;
    }

    static final void beginConnect(int i, int j) {
        ModeThreeState.cachedSlot = Viewport.requestQueue;
        ++connectCount;
        LoginProgress.stage = 2;
        CellularNoiseFilter.lastValue = j;
        // The first argument is true exactly when the stored label is empty.
        LoginSlot.applyLogin(PcmToneGenerator.label.equals(""), PcmToneGenerator.label, true, true, "");
        if (i != -11055) {
            clearCaches(102);
        }

    }

    static final void loadArchive(byte[] data, byte b, boolean loading) {
        ++loadCount;
        // The 20000-byte buffer is created on first use and kept across calls until a completed
        // load sets it back to null.
        if (VertexBuffer.sharedBuffer == null) {
            VertexBuffer.sharedBuffer = new ByteBuffer(20000);
        }
        VertexBuffer.sharedBuffer.writeBytes(data.length, data, 0);
        if (loading) {
            CachedModel.verifyAndLoad(2, VertexBuffer.sharedBuffer.data);
            // The array is sized by CallCounters.callCount and filled front to back with each
            // non-null node found for ids spareCounterH through idleCount, so unused slots stay
            // null at the end.
            EntityCache.entityArray = new EntityNode[CallCounters.callCount];
            int i = 0;
            for (int h = SpareCounters.spareCounterH; h <= IdleCounters.idleCount; ++h) {
                EntityNode j = ProgressTracker.findNode(100, h);
                if (j != null) {
                    EntityCache.entityArray[i++] = j;
                }
            }
            StatusFlags.loaded = false;
            QualityProbe.probeResult = RenderHelper.currentTimeAdjusted(false);
            VertexBuffer.sharedBuffer = null;
        }
        if (b < 83) {
            objectCache = null;
        }

    }

    LoadingState(int i, RankCompare oe) {
        super(i, oe);
    }

    LoadingState(RankCompare oe) {
        super(oe);
    }

    final boolean isPrepared(byte b) {
        ++activeCount;
        if (b <= 63) {
            cachedNodes = null;
        }
        return true;
    }


    final boolean canProceed(byte b) {
        ++handleCount;
        if (b <= 118) {
            loaded = false;
        }
        // Returns whether the current code passes TimerState's validity check.
        return TimerState.isValidState(-37, stateValue);
    }


}
