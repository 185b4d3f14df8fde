/*
 * Loads object definitions by id from an archive group and keeps decoded ones in a 128-entry
 * LinkedCache. Each cache is accessed under a lock on itself, and the store is read under a lock
 * on the store. Static helpers test flags, load and cache EntityUpdater2 models in TileMap.cache,
 * and isolate the highest set bit of an int. The maintenance methods forward expire, clear and
 * flush calls to both caches under their locks.
 */
package unnamed;

public class ModelCache2 {
    static IntPair modelCacheRef = new IntPair(76, 9);
    static int allocCount;
    static int releaseCount;
    static int getCount;
    static int resizeCount;
    static int flushCount;
    static int loadCount;
    static int clearCount;
    static int putCount;
    static int dirtyCount;
    static int alignCount;
    static byte[] scratch = null;
    private ArchiveGroup store;
    private LinkedCache entries = new LinkedCache(128);
    protected ArchiveGroup fallbackStore;
    protected LinkedCache itemCache = new LinkedCache(64);

    static final boolean isAllowed(int code, int index, int flags) {
        allocCount++;
        if (code != 36)
            return true;

        // ~x != -1 is x != 0. The result is false only when code is 36, flags has no 0x70000 bits,
        // and both matchesFlags and matchesTarget are false.
        if (!(~(0x70000 & flags) != -1 | WaveFilter.matchesFlags(0, index, flags))
                && !IntPair.matchesTarget(flags, (byte) 123, index))
            return false;

        return true;
    }
    static final int getDefault(byte b) {
        if (b <= 67)
            return -69;


        releaseCount++;
        return AffineMatrix2.inverseCount;
    }

    public static void clearStatic(byte b) {
        scratch = null;
        if (b >= -30)
            clearStatic((byte) 31);
        modelCacheRef = null;
    }
    static final void dropEntry(int i, int i1) {
        NodeCache.entryPool.expireEntries(i1, -11819);
        if (i <= 29)
            scratch = null;
        dirtyCount++;
    }
    static final EntityUpdater2 loadArchive(int i, int i1) {
        loadCount++;
        // Keyed by i1. On a miss, even a file with no data yields a default model, which is cached
        // so the file is not fetched again.
        EntityUpdater2 cached = (EntityUpdater2) TileMap.cache.getEntry(i1, 0);
        if (cached != null)
            return cached;


        byte[] data = TextEncoder.cachedRenderer.getFileData(false, i1, i);

        EntityUpdater2 model = new EntityUpdater2();
        if (data != null) {
            model.readAttributes(i1, (byte) 97, new ByteBuffer(data));
        }

        TileMap.cache.put(model, 25566, i1);
        return model;
    }
    /**
     * Smears the bits of value >>> 1 into every lower position, so masking value with the inverse
     * keeps only its highest set bit. For 11 (1011): the smear gives 0111, and the result is 8.
     * Zero stays 0, and any negative value gives Integer.MIN_VALUE.
     */
    static final int alignPow2(int value, boolean load) {
        alignCount++;
        int v1 = value >>> 1;
        int v2 = v1 | v1 >>> 1;
        int v3 = v2 | v2 >>> 2;
        int v4 = v3 | v3 >>> 4;
        if (!load)
            loadArchive(-44, -108);

        int v5 = v4 | v4 >>> 8;

        return ~(v5 | v5 >>> 16) & value;

    }
    ModelCache2(NamedLevel level, int capacity, ArchiveGroup store, ArchiveGroup fallbackStore) {
        this.fallbackStore = fallbackStore;
        this.store = store;
        this.store.getFileSize(-2, 36);
    }

    final void removeEntry(int i, int i1) {
        clearCount++;
        if (i1 != 0)
            modelCacheRef = null;

        synchronized (entries) {
            entries.expireEntries(i, -11819);
        }
        synchronized (itemCache) {
            itemCache.expireEntries(i, -11819);
        }

    }

    final void resizeCaches(int i, int i1, int i2) {
        resizeCount++;
        if (i != -1)
            modelCacheRef = null;

        entries = new LinkedCache(i1);
        itemCache = new LinkedCache(i2);
    }

    /**
     * Checks the cache, reads file id from group 36, decodes, computes bounds and caches. Two
     * threads missing on the same id can both decode, and the later put replaces the earlier
     * entry.
     */
    final ObjectDefinition getEntry(byte flag, int id) {
        getCount++;

        ObjectDefinition cached;
        synchronized (entries) {
            cached = (ObjectDefinition) entries.getEntry(id, 0);
        }

        if (cached != null)
            return cached;

        byte[] data;
        synchronized (store) {
            data = store.getFileData(false, id, 36);
        }

        ObjectDefinition def = new ObjectDefinition();
        def.owner = this;
        def.id = id;
        if(data != null) {
            def.readStream((byte) -111, new ByteBuffer(data));
        }

        // Bounds are computed even when no data was found, so default definitions get them too.
        def.computeBounds(false);

        synchronized(entries) {
            entries.put(def, 25566, id);
        }

        if(flag <= 99)
            store = null;

        return def;
    }

    final void clearEntries(int i) {
        putCount++;
        synchronized (entries) {
            entries.clearExpired((byte) -118);
            if (i != 2048)
                store = null;
        }

        synchronized (itemCache) {
            itemCache.clearExpired((byte) -118);
        }

    }

    /**
     * Empties both caches and resets their capacities.
     */
    final void flushEntries(int i) {
        flushCount++;
        synchronized (entries) {
            entries.setRetain(false);
        }

        synchronized (itemCache) {
            itemCache.setRetain(false);
        }

        if (i != 7)
            clearEntries(69);

    }
}
