package unnamed;

class MenuOptions {
    static int[] cursors = new int[8];

    // Queues a timed entry of type 1, which the game loop stores as the cached value for id.
    static final void setValue(int id, int value, byte check) {
        TimedEntry entry = IntNodeCache.getOrCreateCache(3, 1, id);
        entry.expire(0);
        entry.state = value;
    }
}
