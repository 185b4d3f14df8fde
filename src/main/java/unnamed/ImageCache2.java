/*
 * Hands out per-key image slots, each made of three int arrays of equal size, and sets missed when
 * the returned slot cannot be assumed to hold that key already. With as many slots as keys each
 * key owns its slot; with one slot the key just replaces the last one; otherwise slots are shared
 * through an LRU list whose ChatFlusher nodes keep the key in sizeX and the slot index in sizeY.
 */
package unnamed;

public class ImageCache2 {
    static int calls;
    static int lookups;
    private NodeList2 lru;
    static int fullLookups;
private int capacity;
    static int disposals;
private int slotCount;
    private int lastKey = -1;
private int[][][] images;
private ChatFlusher[] entries;
    private int nextSlot = 0;
final void dispose(boolean flush) {
           ++disposals;
           if (!flush) {
               this.dispose(true);
           }

           for (int i = 0; ~this.capacity < ~i; ++i) {
               this.images[i][0] = null;
               this.images[i][1] = null;
               this.images[i][2] = null;
               this.images[i] = null;
           }

           this.images = null;
           this.entries = null;
           this.lru.clear(-601);
           this.lru = null;
       }
protected boolean missed;

final int[][] getImageSlot(int key, int bias) {
    ++lookups;
    if (bias != 3168) {
        this.getImageSlot(-101, -42);
    }

    if (this.capacity == this.slotCount) {
        this.missed = this.entries[key] == null;
        this.entries[key] = ShopLoader.lastPosition;
        return this.images[key];
    } else if (~this.capacity == -2) {
        this.missed = ~this.lastKey != ~key;
        this.lastKey = key;
        return this.images[0];
    } else {
        ChatFlusher slot = this.entries[key];
        if (slot == null) {
            this.missed = true;
            // Free slots are handed out in order 0, 1, 2 and so on before any eviction happens.
            if (this.nextSlot < this.capacity) {
                slot = new ChatFlusher(key, this.nextSlot);
                ++this.nextSlot;
            } else {
                // Evict the least recently used entry and reuse its image slot
                ChatFlusher oldest = (ChatFlusher)this.lru.getLast((byte)-60);
                slot = new ChatFlusher(key, oldest.sizeY);
                this.entries[oldest.sizeX] = null;
                oldest.unlink((byte)36);
            }

            this.entries[key] = slot;
        } else {
            this.missed = false;
        }

        // Puts the entry at the front, so the list tail holds the least recently used entry.
        this.lru.addFirst(slot, -127);
        return this.images[slot.sizeY];
    }
}

final int[][][] getFullImages(int offset) {
    ++fullLookups;
    if (this.slotCount != this.capacity) {
        throw new RuntimeException("Can only retrieve a full image cache");
    } else {
        // ~i > ~capacity means i < capacity; entries from offset on are marked as filled.
        for(int i = offset; ~i > ~this.capacity; ++i) {
            this.entries[i] = ShopLoader.lastPosition;
        }

        return this.images;
    }
}

ImageCache2(int capacity, int slots, int size) {
    this.lru = new NodeList2();
    this.missed = false;
    this.capacity = capacity;
    this.slotCount = slots;
    this.entries = new ChatFlusher[this.slotCount];
    this.images = new int[this.capacity][3][size];
}
}
