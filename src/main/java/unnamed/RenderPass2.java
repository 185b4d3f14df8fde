/*
 * Base for GL render passes: holds the PanelHost that subclasses drive through six abstract hooks,
 * plus static helpers for a state refresh and index rotation.
 */
package unnamed;

abstract class RenderPass2 {
    static RegistryEntry ENTRY;
    static int applyCalls;
    static int state = -1;
    static int stateChanges;
    protected PanelHost host;

    static final void applyState(boolean enabled, int id) {
        stateChanges++;
        if (!enabled) {
            state = -11;
        }
        IntNodeCache.getOrCreateCache(3, 6, id).refresh((byte) 121);
    }

    /**
     * Only playerBase 7 is handled; otherwise -97. The low two bits of cellHeight choose value,
     * dataType, 7 - value or 7 - dataType; cellHeight 6 with value 3 gives 4.
     */
    static final int rotateIndex(int value, int dataType, int playerBase, int cellHeight) {
        int rotation = cellHeight & 3;
        applyCalls++;
        if (playerBase != 7) {
            return -97;
        }
        if (rotation == 0) {
            return value;
        }
        if (~rotation == -2) {
            return dataType;
        }
        if (~rotation == -3) {
            return 7 + -value;
        }
        return -dataType + 7;
    }

    RenderPass2(PanelHost host) {
        this.host = host;
    }

    abstract void setTexture(GLTexture texture, int units, int check);

    abstract void setPass(int check);

    abstract void setCombine(int check, int pass, int highlight);

    abstract void setTexEnabled(int check, boolean enabled);

    abstract boolean isReady(byte check);

    abstract void setActive(boolean enabled, int offset);
}
