/*
 * Keeps a render-pass state within 0 to 2 that depends on the environment priority. Below 96 the
 * state and the default are 0, support is 3 and isReady is false; at 96 or above the default is 2.
 * The byte arguments only set the static marker. showLoadingProgress nudges the pitch turn speed
 * once while SceneObjectEntity.pendingFlag is false.
 */
package unnamed;

public class WaitState extends RenderPass {
    static int marker;
    static int readyChecks;
    static int setCount;
    static int readCount;
    static int supportCount;
    static Object cachedObject;
    static int progressCalls;
    static int defaultCount;
    static int validateCount;
    static int upperBound;

    static final void showLoadingProgress(byte b) {
        progressCalls++;
        if (!SceneObjectEntity.pendingFlag) {
            // Moves the pitch turn speed (ClientState3.zoomScale) halfway toward 12 each time it
            // runs, such as 0 to 6 and then 6 to 9.
            ClientState3.zoomScale += (12.0F - ClientState3.zoomScale) / 2.0F;
            // The flag is raised before the recursive call, so that call only counts itself and
            // the speed moves once per run.
            SceneObjectEntity.pendingFlag = true;
            if (b != -7)
                showLoadingProgress((byte) -54);

            MathTables.pendingFlag = true;
        }
    }

    public static void clearCachedObject(int i) {
        cachedObject = null;
        if (i != -97)
            clearCachedObject(-25);
    }

    WaitState(int id, RankCompare rank) {
        super(id, rank);
        // initLevel receives the stateValue left by the superclass constructor; setValue repeats
        // the call with each new value.
        LevelState.initLevel(stateValue, 80);
    }

    WaitState(RankCompare rank) {
        super(rank);
        LevelState.initLevel(stateValue, 62);
    }

    final int getStateValue(boolean enable) {
        if (enable) {
            // true returns 92 without reading the state or counting.
            return 92;
        } else {
            readCount++;
            return stateValue;
        }
    }

    @Override
    final void validate(byte b) {
        validateCount++;
        // Same as getPriority < 96; below 96 the state is forced to 0 and getSupportLevel reports 3.
        if (~context.getEnvironment(-13725).getPriority((byte) 71) > -97) {
            stateValue = 0;
        }

        if (b >= -35) {
            marker = -126;
        }

        // This runs after the priority test, so a forced 0 is kept. Other values outside 0 to 2
        // take getDefaultValue(0).
        if (~stateValue > -1 || ~stateValue < -3) {
            stateValue = getDefaultValue(0);
        }
    }

    @Override
    final int getSupportLevel(int i, byte b) {
        supportCount++;
        if (~context.getEnvironment(-13725).getPriority((byte) 71) > -97) {
            return 3;
        } else {
            if (b != 54)
                marker = -9;
            return 1;
        }
    }

    @Override
    final void setValue(boolean enable, int value) {
        setCount++;
        if (enable)
            marker = -115;
        stateValue = value;
        LevelState.initLevel(stateValue, 63);
    }

    @Override
    final int getDefaultValue(int index) {
        defaultCount++;
        // With index 0 the argument 0xFFFFCA63 ^ 0 equals -13725, the value the other methods
        // pass. A nonzero index re-validates with -52, which is below -35, so marker is untouched.
        if (context.getEnvironment(0xFFFFCA63 ^ index).getPriority((byte) 71) < 96) {
            return 0;
        } else {
            if (index != 0) {
                validate((byte) -52);
            }

            return 2;
        }
    }

    final boolean isReady(byte sig) {
        readyChecks++;
        if (sig <= 63) {
            marker = 85;
        }

        if (context.getEnvironment(-13725).getPriority((byte) 71) < 96) {
            return false;
        } else {
            return true;
        }
    }
}
