/*
 * Loads item container definitions by id from an archive group, through an in-memory cache.
 * Further calls drop one entry, call setRetain(false) or expire old entries. The cache and the
 * archive are each locked on their own monitor, so lookup, file read and insertion happen under
 * separate locks.
 */
package unnamed;

public class ItemContainerLoader {

    static int currentId = -1;
    private ArchiveGroup archive;
    private LinkedCache cache;
    static int getCount;
    static int clearCount;
    static int cleanCount;
    static int putCount;
    static int syncCount;
    static int sweepCount;
    static int resetCount;
    static long lastSweepTime;
    static IntPair pool = new IntPair(50, 3);
    static int spare;
    static int lastState;

    public static void resetStatics(int key) {
        if (key != 17665) {
            resetCount = 12;
        }
        pool = null;
    }

    static final void flushAll(int i) {
        syncCount++;
        // Turns off retention in three global caches, and in ModelDef.cache only when i is 81 or
        // more.
        ResourceCache3.resourceCache.setRetain(false);
        ClientState.cache.setRetain(false);
        FrameState.buffer.setRetain(false);
        if (i >= 81)
            ModelDef.cache.setRetain(false);
    }

    ItemContainerLoader(NamedLevel level, int i2, ArchiveGroup archive) {
        this.cache = new LinkedCache(64);
        this.archive = archive;
        this.archive.getFileSize(-2, 31);
    }

    final void clearCache(int i) {
        synchronized (cache) {
            cache.setRetain(false);
        }
        clearCount++;
        if (i != 31) {
            pool = null;
        }
    }

    final void putItem(int i, int i2) {
        // Removes entry i2 rather than storing anything; when i is -122 or more the whole cache is
        // cleared as well.
        putCount++;
        synchronized (cache) {
            cache.removeEntry(i2, -11819);
        }
        if (i >= -122)
            clearCache(46);
    }

    final ItemContainer loadContainer(int containerId, byte type) {
        if (type != 123) {
            resetStatics(94);
        }
        getCount++;

        ItemContainer container;
        synchronized (this.cache) {
            // A cache hit returns the cached object itself, so callers share one instance per id
            // while it stays cached.
            container = (ItemContainer) this.cache.getEntry(containerId, 0);
        }
        if (container != null) {
            return container;
        }

        byte[] data;
        synchronized (this.archive) {
            data = this.archive.getFileData(false, containerId, 31);
        }

        ItemContainer newContainer = new ItemContainer();
        // These lines run before decode, so they print the new container's initial field values.
        System.err.println("ItemContainerDefinitions: " + newContainer.primary);
        System.err.println("ItemContainerDefinitions: " + newContainer.secondary);
        System.err.println("ItemContainerDefinitions: " + newContainer.tertiary);
        System.err.println("ItemContainerDefinitions: " + newContainer.quaternary);
        // Missing data (null) still yields an undecoded container, which is cached under the id
        // like a decoded one.
        if (data != null) {
            newContainer.decode(new ByteBuffer(data), 120);
        }
        synchronized (this.cache) {
            this.cache.put(newContainer, type + 25443, containerId);
        }
        return newContainer;
    }

    final void trimCache(byte b) {
        synchronized (cache) {
            cache.clearExpired((byte) -123);
            if (b > -35)
                putItem(-102, 98);
        }
        cleanCount++;
    }
}
