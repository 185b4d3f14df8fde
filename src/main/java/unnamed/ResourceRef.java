/*
 * Static text helpers (splitting on a delimiter, character checks) and a lookup of scene passes by
 * id. Each instance holds a program id owned by a GlRenderer, and the id is handed back to that
 * renderer for deletion when the object is finalized.
 */
package unnamed;

public class ResourceRef {
    static int findCount;
    static int validCheckCount;
    static int lengthHint;
    static int splitCount;
    static ObjectDecoder lock = new ObjectDecoder();
    /** The texture combine argument (GL_TEXTURE, D3D 2), lock under the toolkits' name; compared by identity. */
    static Decoder textureArg = lock;
    static CacheUtil modelLoader;
    static TileRenderer2 buffer = new TileRenderer2(7, 2);
    static int finalizeCount;



    private GlRenderer owner;
    protected int resourceId;

    /**
     * Sizes the array from TitleBlock.countChar and cuts each piece by scanning to the next
     * delimiter. The text after the last delimiter fills the final slot. Example: with a count of
     * 2, "a,,b" split on ',' gives "a", "", "b".
     */
    static final String[] splitString(byte unused, String input, char delimiter) {
        ++ResourceRef.splitCount;
        int delimiterCount = TitleBlock.countChar(input, true, delimiter);
        String[] parts = new String[delimiterCount + 1];
        int wordIndex = 0;
        int currentPos = 0;
        for (int i = 0; delimiterCount > i; i++) {
            int start;
            for (start = currentPos; input.charAt(start) != delimiter; start++)
                /* empty */;
            parts[wordIndex++] = input.substring(currentPos, start);
            currentPos = start + 1;
        }
        parts[delimiterCount] = input.substring(currentPos);
        return parts;
    }

    static final boolean isValidChar(int unused, char ch) {
        ++ResourceRef.validCheckCount;
        if (unused >= -96)
            buffer = null;
        // Characters 1 to 127 and 160 to 255 pass at once and 0 fails. Any other char passes only
        // if it appears in CharTable.validChars. ~ch <= -129 means ch >= 128.
        if (ch <= 0 || ~ch <= -129) {
            if (ch < '\240' || ch > '\u00ff') {
                if (ch != 0) {
                    char[] lookupTable = CharTable.validChars;
                    // ~j > ~lookupTable.length means j < length.
                    for (int j = 0; ~j > ~lookupTable.length; j++) {
                        if (~lookupTable[j] == ~ch)
                            return true;
                    }
                }
                return false;
            }
        }
        return true;
    }

    public static void clearStatics(byte unused) {
        lock = null;
        buffer = null;
        modelLoader = null;
    }

    static final SceneLoader findModel(int id, byte unused) {
        ++ResourceRef.findCount;
        SceneLoader[] models = RenderPasses.getPasses(false);
        if (unused != 39)
            lock = null;
        // Linear search of RenderPasses.getPasses by id; returns the first match, or null if there
        // is none.
        for (int i = 0; ~i > ~models.length; i++) {
            SceneLoader model = models[i];
            if (id == model.id)
                return model;
        }
        return null;
    }

    ResourceRef(GlRenderer renderer, int unused, int id) {
        owner = renderer;
        resourceId = id;
    }

    @Override
    protected final void finalize() throws Throwable {
        // Runs on the finalizer thread after collection. The id is passed to
        // owner.queueProgramDelete, not deleted here.
        ++ResourceRef.finalizeCount;
        owner.queueProgramDelete(resourceId, -15743);
        super.finalize();
    }
}
