package unnamed;

class LruCache {
    static int mode;
    static CacheTable cacheTable;
}
