package unnamed;

class Mouse {
    static CacheUtil instance;
}
