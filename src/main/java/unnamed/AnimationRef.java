/*
 * Decodes an entity record holding a file id and a sub id. isReady lazily loads the matching
 * SoundTrack, and execute passes that track and the sub id to ToneCurveFilter.openPanel. The
 * static pool, cache and names tables are shared by the class, and clearAll drops them.
 */
package unnamed;

public class AnimationRef extends EntityBase {

    private int fileId;
    private int subId;
    private SoundTrack loaded;

    public static void clearAll(int check) {
        if (check != 30151) {
            pool = null;
        }
        names = null;
        cache = null;
        pool = null;
    }

    static IntPair pool = new IntPair(3, 4);
    static IntBuffer cache = new IntBuffer(70);
    static int decodeCount = 0;
    static int tickCount;
    @Override
    final void execute(int check) {
        ++tickCount;
        if (check <= -102) {
            ToneCurveFilter.openPanel((byte) 66, loaded, subId);
        }
    }
    static int checkCount;
    @Override
    final boolean isReady(boolean load) {
        // The load is retried on each call until SoundTrack.load returns non-null. When load is
        // true, the entity is ready only if MenuSearch.loadMusic also succeeds.
        if (loaded == null) loaded = SoundTrack.load(Renderer3.queue, fileId, 0);
        ++checkCount;
        return loaded == null ? false : (!load ? true : MenuSearch.loadMusic(loaded, 0));
    }

    AnimationRef(ByteBuffer buffer) {
        super(buffer);
        // After EntityBase's fields, the stream holds an unsigned short file id, then an unsigned
        // byte sub id.
        this.fileId = buffer.readUnsignedShort();
        this.subId = buffer.readUnsignedByte();
    }

    static String[] names = new String[200];
}
