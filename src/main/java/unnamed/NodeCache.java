/*
 * Bounded cache of BaseMaterial nodes keyed by long. index maps keys to nodes, nodePool orders
 * them, and remaining counts free slots out of the capacity. update inserts and, when no slot is
 * free, evicts what pollFirst returns; find re-queues hits; reset empties both. Fixed-point trig
 * tables are built at class load.
 */
package unnamed;

public class NodeCache {

   static int lookups = 0;
   static LinkedCache entryPool = new LinkedCache(20);
   static int updates = 0;
   static IndexedSprite[] slots;
   static int flushes = 0;
   static int[] cosTable = new int[16384];
   static int[] sinTable = new int[16384];
   static int inserts = 0;
   private BaseMaterial current = new BaseMaterial();
   private int remaining;
   private HashTable index;
   private NodeList nodePool = new NodeList();
   private int initial;


   static {
      // fixed-point (x16384) sine/cosine tables, 16384 steps per full turn
      double step = 3.834951969714103E-4D;

      for(int i = 0; i < 16384; ++i) {
         // Example: i = 4096 is a quarter turn, so sin gives 16384 and cos truncates to 0.
         sinTable[i] = (int)(Math.sin((double)i * step) * 16384.0D);
         cosTable[i] = (int)(Math.cos((double)i * step) * 16384.0D);
      }

   }

   public static void release(int guard) {
      if(guard != -14731) {
         entryPool = null;
      }

      sinTable = null;
      slots = null;
      cosTable = null;
      entryPool = null;
   }

   NodeCache(int capacity) {
      this.remaining = capacity;
      this.initial = capacity;

      int buckets;
      // Doubles until twice buckets reaches capacity, ending at the smallest power of two at least
      // half of it: capacity 20 runs 1, 2, 4, 8, 16.
      for(buckets = 1; buckets + buckets < capacity; buckets += buckets) {
         ;
      }

      this.index = new HashTable(buckets);
   }

   final void update(byte guard, BaseMaterial node, long key) {
      if(guard > -110) {
         this.current = null;
      }

      ++updates;
      // With no free slot, the polled node is detached from both structures; if it was the current
      // placeholder, a second node is taken as well, and remaining stays 0.
      if(this.remaining == 0) {
         BaseMaterial evicted = this.nodePool.pollFirst(-97);
         evicted.unlink((byte)118);
         evicted.unlinkSecondary((byte)-112);
         if(this.current == evicted) {
            evicted = this.nodePool.pollFirst(-108);
            evicted.unlink((byte)66);
            evicted.unlinkSecondary((byte)-124);
         }
      } else {
         --this.remaining;
      }

      this.index.put(key, node, -125);
      this.nodePool.insertNode(true, node);
   }

   final BaseMaterial find(long key, boolean enabled) {
      ++lookups;
      if(!enabled) {
         return null;
      } else {
         BaseMaterial node = (BaseMaterial)this.index.get(3512, key);
         if(node != null) {
            // A hit is re-inserted into nodePool so its place there follows its latest use;
            // disabled lookups are still counted.
            this.nodePool.insertNode(true, node);
         }

         return node;
      }
   }

   final void evict(int guard, long key) {
      ++inserts;
      if(guard != 16384) {
         this.index = null;
      }

      BaseMaterial node = (BaseMaterial)this.index.get(3512, key);
      if(node != null) {
         node.unlink((byte)37);
         node.unlinkSecondary((byte)-96);
         // Only a key that was present frees a slot.
         ++this.remaining;
      }

   }

   final void reset(byte guard) {
      this.nodePool.clear(true);
      ++flushes;
      this.index.clear(false);
      if(guard <= 65) {
         this.evict(79, 58L);
      }

      // A fresh placeholder replaces current, and remaining goes back to the constructor's
      // capacity.
      this.current = new BaseMaterial();
      this.remaining = this.initial;
   }
}
