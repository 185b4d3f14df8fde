/*
 * A RenderPass whose value follows the context's mode. Outside the game mode, validate forces 1;
 * inside it, a locked context forces 0, and any other value falls back to getDefaultValue, which
 * is 1. getSupportLevel reports 3 when the context is locked or outside the game mode, and for
 * index 0 in the game mode it consults three other settings. isActive gives callers the same
 * game-mode-and-unlocked test.
 */
package unnamed;

public class ModeThreeState extends RenderPass {

    static int setCount;
    static int checkCount2;

    ModeThreeState(int id, RankCompare monitor) {
        super(id, monitor);
    }

    ModeThreeState(RankCompare monitor) {
        super(monitor);
    }

    final boolean isActive(byte var) {
        // Values of 63 and below run validate first, so the stored value is brought in line before
        // the mode test.
        if (var <= 63) {
            validate((byte) -124);
        }

        checkCount2++;
        // A locked context answers false whatever the mode.
        if (!context.isLocked(-106)) {
            return context.getCurrentMode(3) == NoiseFrameLoader.game;
        } else
            return false;
    }

    @Override
    final void validate(byte bool) {
        updateCount3++;

        if (context.getCurrentMode(3) == NoiseFrameLoader.game) {
            if (context.isLocked(-97))
                this.stateValue = 0;
        } else {
            this.stateValue = 1;
        }

        // ~stateValue == -2 tests stateValue == 1. Values 0 and 1 are kept; anything else, such as
        // 3 in the game mode with no lock, becomes getDefaultValue(0), which is 1.
        if (this.stateValue == 0 || ~this.stateValue == -2) {
            if (bool >= -35) {
                validate((byte) 32);
            }
        } else {
            this.stateValue = getDefaultValue(0);
            if (bool >= -35) {
                validate((byte) 32);
            }
        }
    }

    static int updateCount3;

    static int defaultCount;

    @Override
    final int getSupportLevel(int idx, byte flag) {
        codeCount2++;

        if (context.isLocked(-90)) {
            return 3;
        }
        // flag - 51 gives 3 for flag 54, the same argument the other getCurrentMode calls pass.
        if (context.getCurrentMode(flag - 51) == NoiseFrameLoader.game) {
            if (~idx == -1) {
                // Index 0 in the game mode reports 2 when modeSetting is 1, when switchSetting is
                // 1 (~v == -2), or when qualitySetting is above 0 (~v < -1). Only when all three
                // fail does it report 1.
                return context.modeSetting.getValue(false) == 1 ? 2 :
                        (~context.switchSetting.getValue(false) == -2 ? 2 :
                                (~context.qualitySetting.getValue(false) < -1 ? 2 :
                                        1));
            }
            return 1;
        } else if (flag != 54) {
            clearCache((byte) -127);
        }

        return 3;
    }

    static int codeCount2;

    @Override
    final void setValue(boolean flag, int v) {
        stateValue = v;
        setCount++;
        if (flag) {
            getDefaultValue(70);
        }
    }

    @Override
    final int getDefaultValue(int i) {
        if (i != 0) {
            getDefaultValue(-52);
        }

        defaultCount++;
        return 1;
    }

    /** The session a login runs on: the game's (Viewport.requestQueue) unless a login to the lobby's is asked for. */
    static Buffer cachedSlot = Viewport.requestQueue;

    public static void clearCache(byte var) {
        cachedSlot = null;
        // Only -96 leaves resetIndex untouched; any other value sets it to -36.
        if (var != -96) {
            resetIndex = -36;
        }
    }

    static int idleCount;

    static int tickCount;
    static int flags;

    static int resetIndex;

    final int getState(boolean var) {
        readCount2++;
        // With var true the call returns -66 without reading stateValue.
        if (var) {
            return -66;
        }
        return stateValue;
    }

    static int readCount2;
}
