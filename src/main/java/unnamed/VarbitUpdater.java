/*
 * setVarbit records a channel value for tryLoadMusic, which applies and resets each pending slot
 * when a track starts, and also passes the value to the synthesizer at once; isAllowed combines
 * three flag tests.
 */
package unnamed;

/**
 * Stores a channel value (in all 16 channels when the index is negative)
 * and passes it on to {@link ModelLoader4#shared}; also checks flag masks.
 */
public class VarbitUpdater {
    public static void clearAll(byte b) {
        cachedGroup = null;
        if (b <= 56) {
            clearAll((byte) -41);
        }
        slotArray = null;
    }

    static TileMap[] slotArray = new TileMap[4];

    static final void setVarbit(int value, int index, int tier) {
        if (tier <= 15) {
            slotArray = null;
        }
        if (FontRenderer.musicState != 0) {
            // ~index <= -1 means index >= 0; a negative index writes all 16 slots but is passed to
            // setChannelMute as it is.
            if (~index <= -1) {
                ChannelQueue.pending[index] = value;
            } else {
                for (int i = 0; ~i > -17; i++) {
                    ChannelQueue.pending[i] = value;
                }
            }
        }
        updateCount++;
        ModelLoader4.shared.setChannelMute(value, false, index);
    }

    static int mode = 0;

    static int updateCount;

    static int writeCount;

    static ModelCache2 cachedGroup;

    static final boolean isAllowed(int flags, int key, int id) {
        if (key != 10215) {
            slotArray = null;
        }
        writeCount++;
        // True when flags has any of the bits 0x70000, when isEnabled agrees or when canSee does;
        // the | runs isEnabled in every case, while canSee runs only when the first two both fail.
        if (!(~(0x70000 & flags) != -1 | WidgetKindIcon.isEnabled(id, (byte) 124, flags)) && !LocEntity.canSee(id, flags, 512)) {
            return false;
        }
        return true;
    }
}
