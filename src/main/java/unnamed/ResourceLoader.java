/*
 * Loads and caches text tables from an archive group by page id, and holds static helpers for
 * string decoding, update queueing and a wrapped rectangle fill. getCachedEntry looks a page up
 * under the cache lock; on a miss it reads that page's file from storage, parses it into a
 * TextTable and stores it back. The static block creates the buffer pool, index buffer and world
 * config that reset later nulls.
 */
package unnamed;

public class ResourceLoader {

    private ArchiveGroup storage;
    private LinkedCache pageCache = new LinkedCache(128);

    static ModelRenderer worldConfig;
    static int resetCode;
    static int[] indexBuffer;
    static byte pendingFlag;

    static int stringCalls;
    static int drawCalls;
    static int fillCalls;
    static int loadCalls;

    static IntBuffer bufferPool;

    static final java.lang.String decodeString(int aToken, java.lang.String aPayload) {
        stringCalls++;
        // A token from -102 to -12 makes the divisor zero and throws ArithmeticException.
        int check = 30 / ((aToken - -57) / 46);
        java.lang.String decoded = NameCodec.decode((byte) 126, SceneLocation4.hashName(aPayload, -120));
        // A failed decode yields the empty string, so callers never receive null.
        if (decoded == null) {
            decoded = "";
        }
        return decoded;
    }

    static final void queueUpdate(int aToken, int aValue) {
        // With the token -68 used below, (-10 + 68) / 54 is 1 and the result is 0.
        int check = -63 % ((-10 - aToken) / 54);
        drawCalls++;
        IntNodeCache.getOrCreateCache(3, 20, aValue).refresh((byte) 121);
    }

    static final void fillRegion(int aY, int aY2, int aX, byte aGroup, int aX2) {
        fillCalls++;
    
        // The fill runs only when Build.countryToken is 1.
        if (~Build.countryToken == -2) {
            // Pixel coordinates become cell indices by dividing by TileRenderer5.frameCount and
            // AudioMixer3.offsetCount; with frameCount 8, aX 40 gives column 5.
            int startX = aX / TileRenderer5.frameCount;
            int endX = aX2 / TileRenderer5.frameCount;
            int startY = aY / AudioMixer3.offsetCount;
            int endY = aY2 / AudioMixer3.offsetCount;
            // A rectangle wholly outside the grid draws nothing; otherwise it is clamped to
            // columns 0 to width - 1 and rows 0 to clearCount - 1.
            if (startX < Scroller.width && endX >= 0 && startY < UnderwaterGroundPass.clearCount && endY >= 0) {
                if (startX < 0) {
                    startX = 0;
                }
                if (startY < 0) {
                    startY = 0;
                }
                if (UnderwaterGroundPass.clearCount <= endY) {
                    endY = UnderwaterGroundPass.clearCount - 1;
                }
                if (endX >= Scroller.width) {
                    endX = Scroller.width - 1;
                }
    
                // An aGroup from -18 to 52 makes this divisor zero and throws before any pixel is
                // written.
                int check = 25 / ((aGroup - 17) / 36);
    
                for (int y = startY; y <= endY; y++) {
                    // Rows and columns are offset by spawnCount and spareCount and passed through
                    // GameLoader.wrapIndex with the grid size.
                    int wrappedY = GameLoader.wrapIndex(y - -ObjectDefinition3.spawnCount, 16939, UnderwaterGroundPass.clearCount);
                    int rowOffset = wrappedY * Scroller.width;
    
                    for (int x = startX; x <= endX; x++) {
                        int wrappedX = GameLoader.wrapIndex(ArchiveCache.spareCount + x, 16939, Scroller.width);
                        int index = wrappedX + rowOffset;
                        // Pixels are stored row by row, Scroller.width entries per row.
                        Stats.pixels[index] = FillState.fillColor;
                    }
                }
            }
        }
    }

    public static void reset(boolean aToken) {
        if (aToken) {
            resetCode = 13;
        }
        indexBuffer = null;
        bufferPool = null;
        worldConfig = null;
    }

    static {
        bufferPool = new IntBuffer(61);
        indexBuffer = new int[2];
        worldConfig = new ModelRenderer("INTBETA", "office", "_intbeta", 6);
    }

    ResourceLoader(NamedLevel level, int aToken, ArchiveGroup aGroup) {
        storage = aGroup;
        if (this.storage != null) {
            int fileTotal = this.storage.getFileTotal(-20871);
            int lastFile = fileTotal - 1;
            this.storage.getFileSize(-2, lastFile);
        }
    }

    final TextTable getCachedEntry(int aPageId, int aReserved) {
        loadCalls++;
        TextTable textTable;
        synchronized (this.pageCache) {
            // The lock covers only the lookup and the later put, so two threads missing the same
            // page can both load and store it.
            textTable = (TextTable) this.pageCache.getEntry(aPageId, 0);
        }
    
        if (textTable != null) {
            return textTable;
        }
    
        int groupId = EntityDefinition.toUnsignedByte((byte) -128, aPageId);
        int fileId = BlendOff.fileIdFor(aReserved - 29692, aPageId);
    
        byte[] bs = this.storage.getFileData(false, groupId, fileId);
        // Only -752 skips the extra queueUpdate; that value also gives BlendOff.fileIdFor an
        // argument of -30444.
        if (aReserved != -752) {
            queueUpdate(-68, -125);
        }
    
        textTable = new TextTable();
        textTable.pageCount = aPageId;
        // Missing file data still yields an empty table, which is cached like any other.
        if (bs != null) {
            textTable.readEntries((byte) 71, new ByteBuffer(bs));
        }
    
        synchronized (this.pageCache) {
            this.pageCache.put(textTable, 25566, aPageId);
        }
    
        return textTable;
    }
}
