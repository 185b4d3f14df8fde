/*
 * Holds one location record read from a ByteBuffer (a flags byte, a type id, an origin and a
 * span), and getLayer and getKind read bits of its flags. There are two static checks as well.
 * isTargeted looks up a packed group and child id in CubeTexture.tileCache, then scans the
 * MapRenderer2.font list for a holder tied to that entry's group. canUseOn combines three tests on
 * a mask. Static counters record how often each method is called.
 */
package unnamed;

public class LocationDef {

    static int kindCount = 0;

    protected int spanX;

    private byte flags;

    protected int spanY;

    static int checkCount = 0;

    protected int typeId;

    static int layerCalls = 0;

    protected int originY;

    protected int originX;

    static int lastCode = 0;

    static int targetCount = 0;

    static int lastValue = 0;

    /**
     * A true argument returns 15 without reading the flags; otherwise bit 3 decides the result,
     * e.g. flags 0x0B returns 1.
     */
    final int getLayer(boolean b) {
        if (b) {
            return 15;
        } else {
            layerCalls++;
            return (this.flags & 8) == 8 ? 1 : 0;
        }
    }

    /**
     * Only the argument 28771 reads the flags, returning their low three bits (0 to 7), e.g. flags
     * 0x0B gives 3; any other argument returns 18.
     */
    final int getKind(int i) {
        if (i != 28771) {
            return 18;
        } else {
            kindCount++;
            return 7 & this.flags;
        }
    }

    static final boolean isTargeted(byte b, int packedId, int targetValue) {
        targetCount++;

        if (!RenderPasses.enabled) {
            return false;
        }
        // The packed id splits into a high 16-bit group and a low 16-bit child, e.g. 0x00030005 is
        // group 3, child 5.
        int groupId = packedId >> 16;

        if (b <= 68) {
            lastValue = 54;
        }

        int childId = 65535 & packedId;

        if (CubeTexture.tileCache[groupId] != null && CubeTexture.tileCache[groupId][childId] != null) {
            ItemTable entry = CubeTexture.tileCache[groupId][childId];
            ItemTable linked;

            // Both branches accept holder kinds 18, 1002, 12, 20 and 10. This branch matches
            // through the parent chain that starts at the holder's key, not through the holder's
            // value.
            if (targetValue == -1 && entry.kind == 0) {
                for (SceneHolder holder = (SceneHolder) MapRenderer2.font.getFirst(65280); holder != null; holder = (SceneHolder) MapRenderer2.font.next(16776960)) {
                    if (~holder.kind != -19 && ~holder.kind != -1003 && ~holder.kind != -13 && holder.kind != 20 && holder.kind != 10) {
                        continue;
                    }

                    for (linked = WidgetLinker.lookupEntry((byte) 107, (int) holder.key); linked != null; linked = EventUtil.getParentComponent((byte) -120, linked)) {
                        if (linked.group == entry.group) {
                            return true;
                        }
                    }
                }
            } else {
                for (SceneHolder sceneHolder = (SceneHolder) MapRenderer2.font.getFirst(65280); sceneHolder != null; sceneHolder = (SceneHolder) MapRenderer2.font.next(16776960)) {
                    if (sceneHolder.value == targetValue && entry.group == sceneHolder.key && (sceneHolder.kind == 18 || ~sceneHolder.kind == -1003 || ~sceneHolder.kind == -13 || sceneHolder.kind == 20 || sceneHolder.kind == 10)) {
                        return true;
                    }
                }
            }

            return false;
        }
        return false;
    }

    static final boolean canUseOn(int mask, int id, int check) {

        if (check != 0) {
            lastCode = -101;
        }
        checkCount++;

        // Because of short-circuiting, canSee runs only when isFlagClear is false and mask has
        // none of bits 16 to 18 set.
        if (ColorGradient.isFlagClear(id, mask, 90) || (0x70000 & mask) != 0 || LocEntity.canSee(id, mask, 512)) {
            return true;
        } else {
            return false;
        }
    }

    public LocationDef() {}

    LocationDef(ByteBuffer buffer) {
        this.flags = buffer.readByte();
        this.typeId = buffer.readUnsignedShort();
        this.originX = buffer.readSmart();
        this.originY = buffer.readSmart();
        this.spanX = buffer.readSmart();
        this.spanY = buffer.readSmart();
    }

}
