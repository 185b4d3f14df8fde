package unnamed;

public class ReleaseNode extends EntityBase {
    static int hits;
    static NodeList2 pool = new NodeList2();
    static int delay = -1;
    private int id;
    private int group;

    public static void clearPool(boolean bool) {
        if (bool)
            clearPool((false));
        pool = null;
    }

    /**
     * Halts every scene worker thread, then nulls the array. A second call before it is reassigned
     * throws on workers.length.
     */
    static final void releaseAll() {
        for (int i = 0; i < RenderContext.workers.length; i++)
            RenderContext.workers[i].halt();
        RenderContext.workers = null;
    }

    /**
     * Reads group as an unsigned short, then id as an unsigned byte.
     */
    ReleaseNode(ByteBuffer src) {
        super(src);
        group = src.readUnsignedShort();
        id = src.readUnsignedByte();
    }

    @Override
    final void execute(int i) {
        hits++;
        if (i >= -102)
            delay = -69;
        ObjectDefinition3
                .renderScene(id, group, 0, (byte) 110);
    }
}
