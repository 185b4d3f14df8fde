/*
 * Stream-decoded entry that, when executed, queues a message via TextUtil.enqueueMessage with its
 * label, flags and offsets plus a value from TerrainNoiseBlender.sampleTile taken from
 * ObjectHolder.resetCount3, spriteId and offsetY; hasEntry checks ArchiveCache3.sharedTable for a
 * key.
 */
package unnamed;

public class SpriteEntry extends EntityBase {
    static SceneLinkReader[] sprites;
    static int hits;
    static int delay;
    static int misses;
    static int count = 0;
    private String label;
    private int spriteId;
    private int offsetX;
    private int offsetY;
    private int flags;

    public static void clearCache(int i) {
        if (i != 0)
            sprites = null;
        sprites = null;
    }

    static final boolean hasEntry(String string, boolean bool) {
        if (bool)
            delay = -72;
        misses++;
        return ArchiveCache3.sharedTable.containsKey(string);
    }

    /**
     * Stream order is offsetY, spriteId, label, a 32-bit flags value, then offsetX.
     */
    SpriteEntry(ByteBuffer src) {
        super(src);
        offsetY = src.readUnsignedShort();
        spriteId = src.readUnsignedShort();
        label = src.readString();
        flags = src.readInt32();
        offsetX = src.readUnsignedShort();
    }

    @Override
    final void execute(int i) {
        TextUtil.enqueueMessage(-22840, ObjectHolder.resetCount3, offsetX, label, flags,
                TerrainNoiseBlender.sampleTile(ObjectHolder.resetCount3, -29754, spriteId, offsetY),
                offsetY, spriteId);
        // Only codes of -102 or below count a hit.
        if (i <= -102)
            hits++;
    }
}
