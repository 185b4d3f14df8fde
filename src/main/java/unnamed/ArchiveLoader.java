/*
 * Reads a master index through a source-file request, checks its trailing signature block against
 * a digest of the entry table, and then builds one ResourceStore per entry on demand. The
 * constructor queues the index request unless the source reports idle. readHeader polls until that
 * request completes and verifies the data. Only after a successful check does it set stream and
 * size pages. getPage and loadPage throw until then, and each page they build is kept in pages.
 * releasePages walks those cached pages to flush and pump them.
 */
package unnamed;

import java.math.BigInteger;

public class ArchiveLoader {
    static int loadedCount;
    static IntPair cacheKey = new IntPair(90, -1);
    static int pageLoads;
    static int releaseCount;
    static int headerChecks;
    static int lookupCount;
    static boolean[] dirtyFlags = new boolean[200];
    private BufferedResource header;
    private AsyncLoader keyStore;
    /**
     * When both modulus and exponent are non-null, readHeader decodes the signature block with
     * modPow before comparing it. If either is null, the raw bytes are compared.
     */
    private BigInteger modulus;
    private ByteBuffer stream;
    private ResourceStore[] pages;
    private BigInteger exponent;
    private StreamLoader sourceFile;

    public static void clearCaches(int i) {
        if (i != 5) {
            cacheKey = null;
        }
        dirtyFlags = null;
        cacheKey = null;
    }
    static final int nextIndex(int i) {
        loadedCount++;
        if (i != -1313) {
            setSlot(-113, null);
        }
        return GainEnvelope.lastFlag++;
    }
    static final void setSlot(int slot, Rasterizer2 value) {
        EntityArray.entries[slot] = value;
    }


    ArchiveLoader(StreamLoader sourceFile, AsyncLoader keyStore,
                  BigInteger modulus, BigInteger exponent) {
        this.exponent = exponent;
        this.sourceFile = sourceFile;
        this.keyStore = keyStore;
        this.modulus = modulus;
        if (!this.sourceFile.isIdle(24365))
            header = this.sourceFile.queueRequest(255, 255, (byte) -79, true, (byte) 0);
    }

    /**
     * Returns false while the request is missing (source idle) or still running, and true once
     * stream is set. After the first success it returns true at once.
     */
    final boolean readHeader(int mask) {
        headerChecks++;
        if (stream != null) {
            return true;
        } else {
            if (header == null) {
                if (sourceFile.isIdle(24365))
                    return false;
                header = sourceFile.queueRequest(255, 255, (byte) -79, true, (byte) 0);
            }

            if (header.running)
                return false;

            // Entries begin at offset 6, as loadPage's 6 + 72 * index shows, so the count sits in
            // the byte at 5. With a count of 2, the position becomes 6 + 144 = 150, and every byte
            // after that is the signature block.
            ByteBuffer b = new ByteBuffer(header.getData(15));
            b.position = 5;
            int count = b.readCount();
            b.position += 72 * count;
            byte[] data = new byte[-b.position + b.data.length];
            b.readBytes(data, 0, data.length);

            byte[] decoded;
            if (modulus != null && exponent != null) {
                decoded = (new BigInteger(data)).modPow(exponent, modulus).toByteArray();
            } else {
                decoded = data;
            }

            // The decoded block must be exactly 65 bytes. Bytes 1 to 64 are matched against the
            // 64-byte digest.
            if (decoded.length != 65)
                throw new RuntimeException();

            // After readBytes, the position equals the total length, so the third argument works
            // out to 1 + 72 * count. That is the size of the count byte and entry table, which
            // start at offset 5.
            byte[] checksum = GlRenderer.transformBytes((byte) 125, b.data, -data.length + b.position - 5, 5);
            if (mask != 255)
                dirtyFlags = null;
            for (int index = 0; index < 64; index++) {
                if (checksum[index] != decoded[1 + index])
                    throw new RuntimeException();
            }

            // stream is assigned only after every check passes, so a mismatch leaves loadPage
            // unusable.
            pages = new ResourceStore[count];
            stream = b;
            return true;
        }
    }

    final ResourceStore getPage(Surface first, int index, Surface second, byte flag) {
        pageLoads++;
        if (flag >= -30)
            exponent = null;
        return loadPage(true, first, index, second, 64);
    }

    /**
     * Reads the fileId and flags ints at the entry's start, then the 64 following bytes into an
     * array of length size. The result is cached per index, so later calls return the same store.
     */
    private final ResourceStore loadPage(boolean retain, Surface first, int index, Surface second, int size) {
        lookupCount++;
        if (stream == null)
            throw new RuntimeException();

        // ~index > -1 is the same as index < 0.
        if (~index > -1 | index >= pages.length)
            throw new RuntimeException();

        if (pages[index] != null)
            return pages[index];

        stream.position = 6 + 72 * index;
        int fileId = stream.readInt();
        int fileFlags = stream.readInt();
        byte[] data = new byte[size];
        stream.readBytes(data, 0, 64);

        ResourceStore store = new ResourceStore(index, first, second, sourceFile,
                keyStore, fileId, data, fileFlags, retain);
        pages[index] = store;
        return store;
    }

    /**
     * The first loop calls flushDirty on every cached page (~index > ~length means index <
     * length). The second loop calls pump on each cached page from index i to the end.
     */
    final void releasePages(int i) {
        releaseCount++;
        if (pages != null) {
            int index = 0;
            while (~index > ~pages.length) {
                if (pages[index] != null)
                    pages[index].flushDirty(false);
                index++;
            }

            index = i;
            while (~pages.length < ~index) {
                if (pages[index] != null)
                    pages[index].pump(0);
                index++;
            }
        }
    }

}
