/*
 * Caches NameCodec objects by id in a LinkedCache created with 64, loading misses from file group
 * 5 of an ArchiveGroup, and holds shared static scene objects. loadModel checks the cache under
 * its lock and, on a miss, reads the file under the store's lock; the two locks are never held
 * together. The static block copies timeoutMs into defaultTimeout once.
 */
package unnamed;

public class ModelCache {

  static IntBuffer workerPool = new IntBuffer(3);
  static int defaultTimeout;
  static VisibilityGrid sceneCache;
  static int sweepCount;
  static ArchiveGroup archiveStore;
  private ArchiveGroup store;
  private LinkedCache cache;
  static int loadCount;
  static int timeoutMs = 7000;
  static int touchCount;
  static int missCount;

  static final ItemTable resolveNode(ItemTable table, boolean recurse) {
    ++touchCount;
    if(recurse) {
      resolveNode((ItemTable)null, true);
    }

    // Falls back to table.fallback when no parent is found, so table must be non-null then.
    ItemTable resolved = EventUtil.getParentComponent((byte) -105, table);
    if(resolved == null) {
      resolved = table.fallback;
    }

    return resolved;
  }

  ModelCache(NamedLevel level, int unused, ArchiveGroup store) {
    this.cache = new LinkedCache(64);
    this.store = store;
    this.store.getFileSize(-2, 5);
  }

  public static void releaseAll(int check) {
    if(check != 5) {
      releaseAll(-74);
    }

    sceneCache = null;
    workerPool = null;
    archiveStore = null;
  }

  static  {
    defaultTimeout = timeoutMs;
    sceneCache = new VisibilityGrid();
  }

  final NameCodec loadModel(int id, int check) {
    ++loadCount;
    NameCodec codec;
    synchronized(this.cache) {
      codec = (NameCodec)this.cache.getEntry(id, 0);
    }

    if(codec != null) {
      return codec;
    } else {
      byte[] data;
      synchronized(this.store) {
        data = this.store.getFileData(false, id, 5);
      }

      codec = new NameCodec();
      // A missing file still yields an empty NameCodec, cached like a decoded one, so the file
      // isn't reread while it stays cached.
      if(data != null) {
        codec.readPacket(new ByteBuffer(data), 0);
      }

      synchronized(this.cache) {
        this.cache.put(codec, 25566, id);
      }

      if(check != -13798) {
        resolveNode((ItemTable)null, false);
      }

      return codec;
    }
  }
}
