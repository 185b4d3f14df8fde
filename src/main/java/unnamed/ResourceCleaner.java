/*
 * Ties a native handle to a GlRenderer, so that finalizing the object queues that handle for
 * shader deletion. Static helpers reset global indices held in other classes and clear the active
 * sound node.
 */
package unnamed;

public class ResourceCleaner {
    static int cleanups;
    static Node activeSound;
    static int finalized;
    static int cacheA = 0;
    static int cacheB = 0;
    /** An index GameLoop sets back to -1 on each tick while NodeList3 is not ready. */
    static int resetGlobals;
    protected long handle;

    private GlRenderer sink;

    static {
        new TextureUploader("", 76);
    }

    public static void clearSound(int check) {
        if (check != -1) {
            activeSound = null;
        }

        activeSound = null;
    }

    static final void resetGlobals(byte check) {
        ClanChatBlock.pendingIndex = -1;
        ++cleanups;
        if (check >= -103) {
            cacheB = 67;
        }

        Base64Codec.lastIndex = -1;
        ItemContainerLoader.currentId = -1;
        LocationEntity.lastMode = 0;
    }

    ResourceCleaner(GlRenderer sink, long handle, int index) {
        this.sink = sink;
        // index is accepted but not stored.
        this.handle = handle;
    }

    @Override
    protected final void finalize() throws Throwable {
        // Runs on a finalizer thread whenever the garbage collector picks, and only queues the
        // handle with the renderer.
        this.sink.queueShaderDelete(2, this.handle);
        ++finalized;
        super.finalize();
    }
}
