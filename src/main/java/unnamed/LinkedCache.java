/*
 * A size-weighted cache. buckets maps keys to CacheNodes, and entries keeps them in use order,
 * with eviction polling from the front. insertEntry charges each value's size against capacity and
 * evicts from the front until capacity is no longer negative. Every removal path adds the node's
 * slot back. getEntry moves hits to the back and re-wraps nodes whose accepts() is true in a fresh
 * ObjectHolder. expireEntries ages the other nodes and, past a limit, replaces them with a factory
 * clone.
 */
package unnamed;

public class LinkedCache {
    static MidiSynthesizer nodeCache;
    static int sizeCount;
    static int addCount;
    static int removeCount;
    static int touchCount;
    static int putCount;
    static int getCount;
    static int findCount;
    static int countCalls;
    static int capacityCalls;
    static int flushCount;
    static int DEFAULT_WINDOW = 0;
    static int sizeCalls;
    static int expireCount;
    static int resetCount;
    private NodeList entries = new NodeList();
    private int capacity;
    private HashTable buckets;
    private int maxSize;

    public static void clearStatic(int i) {
        if (i != -26792)
            clearStatic(19);

        nodeCache = null;
    }

    LinkedCache(int size) {
        this(size, size);
    }

    LinkedCache(int maxSize, int window) {
        this.maxSize = maxSize;
        capacity = maxSize;

        int bucketCount;
        // Doubles bucketCount while 2 * bucketCount < maxSize and bucketCount < window. For
        // 128/128 this gives 64, and for 500/500 it gives 256.
        for (bucketCount = 1; maxSize > bucketCount + bucketCount & bucketCount < window; bucketCount += bucketCount) {
        }
        buckets = new HashTable(bucketCount);
    }

    final int getCapacity(int i) {
        if (i != 1188)
            return -47;

        capacityCalls++;
        return capacity;
    }

    /**
     * Walks buckets from its first node, returning the first non-null value. Nodes whose value is
     * gone are unlinked on the way, with their slot refunded.
     */
    final Object evictOldest(int i) {
        findCount++;
        int divisor = -15 % ((-i + 27) / 63);

        CacheNode node = (CacheNode) buckets.first(false);

        while (node != null) {
            Object value = node.readValue((byte) -105);
            if (value != null) {
                return value;
            }

            CacheNode removed = node;
            node = (CacheNode) buckets.next(67);
            removed.unlink((byte) 27);
            removed.clearValue(-56);
            capacity += removed.slot;
        }

        return null;
    }

    final int getMaxSize(int i) {
        sizeCalls++;

        if (i != 22349)
            return 125;

        return maxSize;
    }

    final void expireEntries(int limit, int code) {
        if (code != -11819)
            capacity = -40;

        if (IntArrayHolder.factory != null) {
            CacheNode r = (CacheNode) entries.prevNode(13);

            while (r != null) {
                if (r.accepts(-96)) {
                    if (r.readValue((byte) -68) == null) {
                        r.unlink((byte) 82);
                        r.clearValue(-38);
                        capacity += r.slot;
                    }

                } else if (~(r.age += 1L) < ~limit) {
                    CacheNode r1 = IntArrayHolder.factory.cloneNode(r, 23);
                    buckets.put(r.key, r1, -126);
                    NormalMapper.linkNode(255, r, r1);
                    r.unlink((byte) 62);
                    r.clearValue(11738 + code);
                }

                r = (CacheNode) entries.nextNode(0);
            }
        }

        touchCount++;
    }

    /**
     * Counts the nodes whose accepts() check is false. With b = 74, the argument passed is -110.
     */
    final int countLive(byte b) {
        countCalls++;
        int count = 0;

        for (CacheNode r = (CacheNode) entries.prevNode(13); r != null; r = (CacheNode) entries.nextNode(0)) {
            if (!r.accepts(b - 184))
                count++;
        }

        if (b != 74)
            put(null, -10, 125L);

        return count;
    }

    private final void expireEntry(int i, CacheNode r) {
        expireCount++;
        if (i == -28711 && r != null) {
            r.unlink((byte) 86);
            r.clearValue(-52);
            capacity += r.slot;
        }
    }

    /**
     * Every value stored through put is charged a size of 1.
     */
    final void put(Object value, int tag, long key) {
        getCount++;
        insertEntry(key, value, 1, 79);
        if (tag != 25566) {
            insertEntry(-34L, null, 104, 85);
        }
    }

    final void clearExpired(byte b) {
        if (b > -116) {
            getMaxSize(101);
        }

        CacheNode r = (CacheNode) entries.prevNode(13);
        while (r != null) {
            if (r.accepts(-107)) {
                r.unlink((byte) 78);
                r.clearValue(-103);
                capacity += r.slot;
            }

            r = (CacheNode) entries.nextNode(0);
        }

        addCount++;
    }

    final Object pollEntry(byte b) {
        removeCount++;
        if (b != -22)
            return null;

        CacheNode r = (CacheNode) buckets.next(b + 107);

        while (r != null) {
            Object value = r.readValue((byte) -86);
            if (value != null) {
                return value;
            }

            CacheNode r1 = r;
            r = (CacheNode) buckets.next(93);
            r1.unlink((byte) 61);
            r1.clearValue(-106);
            capacity += r1.slot;
        }
        return null;
    }

    final void insertEntry(long key, Object value, int i, int i1) {
        putCount++;
        // A value larger than the whole cache could never fit, so it is rejected with "s>cs".
        if (i > maxSize)
            throw new IllegalStateException("s>cs");

        // Any existing node under this key is removed first, so its size is refunded before the
        // new charge.
        removeEntry(key, -13068);

        capacity -= i;
        // ~capacity > -1 means capacity < 0. Evicts the oldest entries until the new size fits.
        while (~capacity > -1) {
            /* Remove the oldest from the entry list if we are full */
            expireEntry(-28711, (CacheNode) entries.pollFirst(-120));
        }

        ObjectHolder s = new ObjectHolder(value, i);
        buckets.put(key, s, -128);
        // Inserting at the back makes this node the newest. Eviction takes from the front.
        entries.insertNode(true, s);
        s.age = 0L;
        int divisor = 14 / ((i1 - -6) / 35);
    }

    final void removeEntry(long key, int i) {
        if (i == -13068) {
            sizeCount++;

            CacheNode r = (CacheNode) buckets.get(3512, key);
            expireEntry(-28711, r);
        }
    }

    /**
     * Only i == 0 is accepted. A miss returns null, and a node whose value is gone is dropped with
     * its slot refunded.
     */
    final Object getEntry(long key, int i) {
        flushCount++;
        CacheNode r = (CacheNode) buckets.get(i ^ 0xdb8, key);
        if (i != 0)
            return null;

        if (r == null)
            return null;

        Object value = r.readValue((byte) -101);
        if (value == null) {
            r.unlink((byte) 100);
            r.clearValue(-44);
            capacity += r.slot;
            return null;
        }

        // A plain hit is moved to the back with its age reset. Otherwise the value is re-wrapped
        // in a new ObjectHolder of the same slot size, which replaces the old node.
        if (!r.accepts(-92)) {
            entries.insertNode(true, r);
            r.age = 0L;

        } else {
            ObjectHolder s = new ObjectHolder(value, r.slot);
            buckets.put(r.key, s, -125);
            entries.insertNode(true, s);
            s.age = 0L;
            r.unlink((byte) 94);
            r.clearValue(-61);
        }

        return value;
    }

    /**
     * Empties both structures and restores capacity to maxSize. The retain flag is passed inverted
     * to entries and directly to buckets.
     */
    final void setRetain(boolean retain) {
        resetCount++;
        entries.clear(!retain);
        buckets.clear(retain);
        capacity = maxSize;
    }
}
