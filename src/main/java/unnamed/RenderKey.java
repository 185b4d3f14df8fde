/*
 * Besides the key, holds static helpers: validateEntry checks the visibility of up to three scene
 * entities on one tile, renderRange passes lookupTable entries start through end to
 * SceneEntity2.fillArray, and loadClass turns a missing class into a NoClassDefFoundError.
 * equalsAt and hashOf agree because every byte hashOf reads comes from a field equalsAt compares.
 */
package unnamed;

/**
 * Key made of six ints and a flag. Keys are compared field by field and
 * hashed through {@link SlotValue#CRC_TABLE}.
 */
public class RenderKey implements Hashable {
    protected int partA;
    protected int partB;
    protected int partC;
    protected int partD;
    protected int partE;
    protected int partF;
    protected boolean flagged;

    static final boolean validateEntry(int x, int y, int z, int minVersion) {
        drawCount++;
        boolean valid = true;
        Slot worldSlot = (Slot) BoxBlurEffect.getWorldTile(z, x, y);
        if (worldSlot != null) {
            // Each entity found must be visible for the result to stay true; an absent one does
            // not count against it.
            valid &= FrameState.isVisible(119, worldSlot);
        }
        // The interactive locations (Slot, as the other interactive-layer lookups take them),
        // cached in interfaceClass.
        Slot menuSlot = (Slot) LocationEntity.findEntityAt(z, x, y, interfaceClass == null ? (interfaceClass = Slot.class) : (interfaceClass));
        if (menuSlot != null) {
            valid &= FrameState.isVisible(126, menuSlot);
        }
        Slot sceneSlot = (Slot) SceneModel.getGroundDecoration(z, x, y);
        // Below 27 the answer is false whatever the lookups found; with nothing found and a
        // minVersion of 27 or more it is true.
        if (minVersion < 27) {
            return false;
        } else {
            if (sceneSlot != null) {
                valid &= FrameState.isVisible(115, sceneSlot);
            }
            return valid;
        }
    }

    static boolean initialized = false;
    static Class<?> interfaceClass;
    static int updateCount;
    static int drawCount;
    static int equalsCount;

    static ShapeRenderer sharedBuffer;
    /** Swept with the age 5 by CameraPath.sendConfigUpdates, as the other EventHandler holders. */
    static EventHandler handler;

    public static void clearStatic(int i) {
        if (i == 255) {
            sharedBuffer = null;
            cachedSprite = null;
        }
    }

    static final void resetState(int i) {
        WidgetKindScroll.current.update(false);
        if (i > -90) {
            validateEntry(-92, 27, 118, -87);
        }
        flushCount++;
    }

    static int flushCount;

    static int hashCount;

    static final void renderRange(int start, int x, int y, int end, int z, int seed) {
        updateCount++;
        int unused = 85 % ((seed - 36) / 63);
        // ~end <= ~index means index <= end, so start and end are both included: start 2 and end 4
        // fill three entries.
        for (int index = start; ~end <= ~index; index++) {
            SceneEntity2.fillArray(z, x, y, Texture1D.lookupTable[index], 0);
        }
    }

    static Class<?> loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // A missing class becomes an Error that carries the ClassNotFoundException as its
            // cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

    RenderKey() {
    }

    @Override
    public final boolean equalsAt(int mode, Hashable t) {
        equalsCount++;
        if (!(t instanceof RenderKey)) {
            return false;
        } else {
            RenderKey other = (RenderKey) t;
            // ~a != ~b is the same as a != b, so all six ints must match exactly.
            if (partB != other.partB) {
                return false;
            } else if (other.partC != partC) {
                return false;
            } else if (~partA != ~other.partA) {
                return false;
            } else if (~other.partD != ~this.partD) {
                return false;
            } else if (partF != other.partF) {
                return false;
            } else if (~partE != ~other.partE) {
                return false;
            } else {
                if (mode != 28071) {
                    partB = 7;
                }

                // !other.flagged == flagged holds exactly when the two flags differ.
                if (!other.flagged == flagged) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    @Override
    public final long hashOf(int mode) {
        hashCount++;
        long[] crcTable = SlotValue.CRC_TABLE;
        // Table-driven CRC step crc = table[(crc ^ byte) & 0xff] ^ (crc >>> 8), seeded with -1 and
        // with no final inversion. Bytes go in this order: the low byte of partB, the two low
        // bytes of partC high first, all four bytes of partA high first, the low byte of partD,
        // the four bytes of partF, the low byte of partE, then the flag as 0 or 1.
        long crc = -1L;
        long crc1 = crcTable[(int) (0xffL & (crc ^ partB))] ^ crc >>> 8;
        long crc2 = crc1 >>> 8 ^ crcTable[(int) ((crc1 ^ partC >> 8) & 0xffL)];
        if (mode != 26165) {
            resetState(-43);
        }
        long crc3 = crc2 >>> 8 ^ crcTable[(int) (0xffL & (partC ^ crc2))];
        long crc4 = crc3 >>> 8 ^ crcTable[(int) ((crc3 ^ partA >> 24) & 0xffL)];
        long crc5 = crcTable[(int) ((partA >> 16 ^ crc4) & 0xffL)] ^ crc4 >>> 8;
        long crc6 = crcTable[(int) (0xffL & (partA >> 8 ^ crc5))] ^ crc5 >>> 8;
        long crc7 = crc6 >>> 8 ^ crcTable[(int) ((crc6 ^ partA) & 0xffL)];
        long crc8 = crcTable[(int) (0xffL & (crc7 ^ partD))] ^ crc7 >>> 8;
        long crc9 = crcTable[(int) ((crc8 ^ partF >> 24) & 0xffL)] ^ crc8 >>> 8;
        long crc10 = crc9 >>> 8 ^ crcTable[(int) (0xffL & (partF >> 16 ^ crc9))];
        long crc11 = crc10 >>> 8 ^ crcTable[(int) ((crc10 ^ partF >> 8) & 0xffL)];
        long crc12 = crcTable[(int) (0xffL & (crc11 ^ partF))] ^ crc11 >>> 8;
        long crc13 = crcTable[(int) ((crc12 ^ partE) & 0xffL)] ^ crc12 >>> 8;
        // Keys that differ only in the upper bytes of partB, partD or partE, or in the upper two
        // bytes of partC, hash alike but are still told apart by equalsAt.
        return crc13 >>> 8 ^ crcTable[(int) (((!flagged ? 0 : 1) ^ crc13) & 0xffL)];
    }

    static ResourceManager cachedSprite;
}
