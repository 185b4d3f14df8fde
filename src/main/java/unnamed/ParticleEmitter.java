/*
 * Decodes an entity record holding a sprite index and three byte-sized fields, and on execute
 * forwards all four to WidgetPanel.queueEvent. The static spawn works apart from any instance: it
 * refreshes the timed cache entry for a key and stores a state on it.
 */
package unnamed;

public class ParticleEmitter extends EntityBase {

    private int spriteIndex;
    private int width;
    private int height;
    private int frameCount;

    public static void reset(byte check) {
        if (check != -114) reset((byte) 45);

        sampleTable = null;
    }

    static int[] sampleTable = new int[1000];
    static int spawnCount;

    static final void spawn(byte check, int state, int key) {
        if (check >= 102) {
            ++spawnCount;
            // Nothing happens unless check is at least 102. Otherwise the entry for key is fetched
            // or created, expire(0) is called on it, and only then is the new state written.
            TimedEntry entry = IntNodeCache.getOrCreateCache(3, 12, key);
            entry.expire(0);
            entry.state = state;
        }
    }
    static int tickCount2;
    @Override
    final void execute(int check) {
        if (check > -102) execute(-1);

        ++tickCount2;
        // Argument order is spriteIndex, frameCount, height, then width in the sixth position.
        WidgetPanel.queueEvent(this.spriteIndex, this.frameCount, this.height, (byte) -119, 0, this.width, false);
    }

    ParticleEmitter(ByteBuffer buffer) {
        super(buffer);
        // After EntityBase's fields come one unsigned short and then three unsigned bytes, read in
        // field order.
        this.spriteIndex = buffer.readUnsignedShort();
        this.width = buffer.readUnsignedByte();
        this.height = buffer.readUnsignedByte();
        this.frameCount = buffer.readUnsignedByte();
    }

    static float scale;
}
