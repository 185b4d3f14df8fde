/*
 * A RenderPass whose value is 0 or 1 with a default of 0, tied to whether the context's sceneState
 * has a hardware state code according to Flags.isHardware. validate forces 0 when that scene pass
 * is active but not hardware. getSupportLevel and isAllowed answer from the same test. buildRaster
 * is a static helper that fills a byte volume through NoiseBuffer.
 */
package unnamed;

public class ModeZeroState extends RenderPass {
    static int mode;
    static int modeCount;
    static int offsetCount;

    ModeZeroState(int id, RankCompare monitor) {
        super(id, monitor);
    }

    ModeZeroState(RankCompare monitor) {
        super(monitor);
    }

    @Override
    final void validate(byte flag) {
        if (flag <= -35) {
            updateCount++;
            // An active scene pass without a hardware state code pins this value to 0 before the
            // range check.
            if (context.sceneState.isActive(-1) && !Flags.isHardware(context.sceneState.getStateCode(false), (byte) 28)) {
                this.stateValue = 0;
            }
            // Any value other than 0 or 1 becomes getDefaultValue(0), which is 0.
            if (~this.stateValue > -1 || this.stateValue > 1) {
                this.stateValue = getDefaultValue(0);
            }
        }
    }

    @Override
    final int getSupportLevel(int index, byte flag) {
        modeCount++;
        if (flag != 54) {
            return -10;
        }

        // A hardware state code reports 1; anything else reports 3.
        return Flags.isHardware(context.sceneState.getStateCode(false), (byte) 28) ? 1 : 3;
    }

    @Override
    final void setValue(boolean bool, int value) {
        changeCount++;
        // Passing true skips the store but still counts the call.
        if (!bool) {
            this.stateValue = value;
        }
    }

    @Override
    final int getDefaultValue(int i) {
        if (i != 0) {
            defaultMarker = -113;
        }
        baseCount++;
        return 0;
    }

    final boolean isAllowed(byte b) {
        flagCount++;
        // Arguments of 63 or less answer false without querying the scene.
        if (b <= 63)
            return false;

        return Flags.isHardware(context.sceneState.getStateCode(false), (byte) 28);
    }

    static int flagCount;

    static final byte[] buildRaster(int zC, int samples, int h, float zMin, float zMax, float xMax, int hO, int xC, float yMax, float xMin, LoginScreenBase loginScreenBase) {
        bufferCount++;
        // Allocates one byte per cell, so h = 4, xC = 8 and zC = 8 give 256 bytes. The int product
        // must not overflow.
        byte[] buffer = new byte[h * xC * zC];
        NoiseBuffer.fill((byte) 119, zMax, yMax, xMax, zMin, zC, buffer, xC, hO, xMin, h, loginScreenBase, samples);
        return buffer;
    }

    static int resetCount;

    static int stateCount;

    final int getState(boolean reset) {
        if (reset) {
            resetCount = -31;
        }
        stateCount++;
        return this.stateValue;
    }

    static int updateCount;

    static int changeCount;

    static int baseCount;

    static int bufferCount;

    static int defaultMarker;
}
