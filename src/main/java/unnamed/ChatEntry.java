/*
 * Pushes a profile record onto the front of the shared PixelBuffer3.spriteCache array, shifting
 * older records back one slot and recycling the record that falls off the end. Instances just
 * carry a source type and id.
 */
package unnamed;

public class ChatEntry extends BaseNode {
    static int addCount;
    static int removeCount;
    static int pushCount;
    /** The first of the three font ids ModeOneState.loadResources loads (beside CounterHolder/RenderThread.spriteIndex). */
    static int spriteIndex;
    protected int sourceType;
    protected int sourceId;

    static final void addEntry(String s, String s1, int i, String s2,
                               String s3, boolean z, int i1, String s4, int i2) {
        pushCount++;
        // The last slot is read before shifting, so its object can be refilled with setFields
        // instead of being allocated again. Only an empty slot causes a new ProfileInfo.
        ProfileInfo entry = PixelBuffer3.spriteCache[-1
                + PixelBuffer3.spriteCache.length];
        // ~i3 < -1 means i3 > 0, so the shift stops at index 1 and leaves slot 0 free for the new
        // record.
        for (int i3 = -1 + PixelBuffer3.spriteCache.length; ~i3 < -1; i3--) {
            PixelBuffer3.spriteCache[i3] = PixelBuffer3.spriteCache[-1 + i3];
        }
        if (entry == null) {
            entry = new ProfileInfo(i2, i1, s1, s, s4, s3, i, s2);
        } else
            entry.setFields(i, i1, s1, s2, i2, s, false, s3, s4);
        PixelBuffer3.spriteCache[0] = entry;
        if (!z) {
            ModeHolder.mode = ModelData2.mode;
            AffineMatrix2.inverseCount++;
        }

    }

    ChatEntry(int sourceType, int sourceId) {
        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }
}
