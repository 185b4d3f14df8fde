/*
 * Keeps BaseMaterial nodes in a circular doubly linked list threaded through nextSecondary and
 * previousSecondary, with one sentinel node marking both ends. It supports head removal, tail
 * insertion, counting, clearing and a cursor walk. prevNode starts the walk at the head and
 * nextNode continues it through the shared cursor field, which pollFirst and clear reset. The
 * static helpers beside the list pick a texture variant, write into three tile grids and queue a
 * cache entry, and each bumps its own call counter.
 */
package unnamed;

public class NodeList {
   /**
    * Each static ...Calls counter and addCount is only incremented in this code, once per call of
    * its method.
    */
   static int lastCalls;
   protected BaseMaterial sentinel;
   /**
    * Position of the cursor walk: the node nextNode returns next, the sentinel when the walk is
    * done, or null when no walk is active.
    */
   private BaseMaterial cursor;
   static int clearCalls;
   static client activeClient;
   static int createCalls;
   static int pushCalls;
   static int unlinkCalls;
   static int popCalls;
   static int sizeCalls;
   static int flag = 0;
   static int addCount;

   public static void clearClient(byte code) {
      activeClient = null;
      if(code <= 59) {
         flag = -116;
      }

   }

   /**
    * addCount rises on every call, but only check value -5091 fetches the entry through
    * IntNodeCache, expires it with 0 and stores the new state.
    */
   static final void createQueued(int check, int key, int state) {
      ++addCount;
      if(check == -5091) {
         TimedEntry entry = IntNodeCache.getOrCreateCache(3, 13, key);
         entry.expire(0);
         entry.state = state;
      }

   }

   // non-power-of-two sizes fall back to a padded power-of-two texture or a rectangle texture
   static final ScaledTexture2D createLocation(int format, int height, int width, byte dummy, int type, PanelHost host) {
      ++createCalls;
      // Branch order: a direct texture when the host takes any size or both sides pass
      // isPowerOfTwo; otherwise a padded texture sized by IntNodeCache.nextPowerOfTwo when the
      // host lacks rectangle textures; otherwise a rectangle texture at the exact size.
      return host.supportsNonPowerOfTwo || StringList.isPowerOfTwo(width, false) && StringList.isPowerOfTwo(height, false)?new ScaledTexture2D(host, 3553, format, type, width, height, true):(!host.supportsRectangleTextures?new ScaledTexture2D(host, format, type, width, height, IntNodeCache.nextPowerOfTwo(width, -729073628), IntNodeCache.nextPowerOfTwo(height, -729073628), true):new ScaledTexture2D(host, 34037, format, type, width, height, true));
   }

   /**
    * Writes one tile into each grid that is allocated and skips null grids. OR with -16777216
    * (0xFF000000) forces the top byte of the colour to all ones. The other two values are narrowed
    * by cast, so 300 stored as a byte becomes 44.
    */
   static final void setTile(int x, int y, int rgb, int shortValue, int byteValue) {
      if(Player.tileColors != null) {
         Player.tileColors[x][y] = rgb | -16777216;
      }

      if(ShortTileGrid.tiles != null) {
         ShortTileGrid.tiles[x][y] = (short)shortValue;
      }

      if(ByteTileGrid.tiles != null) {
         ByteTileGrid.tiles[x][y] = (byte)byteValue;
      }

   }

   /**
    * A sentinel that points to itself in both directions is the empty list, and every traversal
    * below stops when it gets back to the sentinel.
    */
   public NodeList() {
      this.sentinel = new BaseMaterial();
      this.sentinel.nextSecondary = this.sentinel;
      this.sentinel.previousSecondary = this.sentinel;
   }

   /**
    * Removes and returns the head, or returns null when the sentinel's successor is the sentinel
    * itself; a cmpValue above -93 also clears the cursor.
    */
   final BaseMaterial pollFirst(int cmpValue) {
      ++popCalls;
      BaseMaterial first = this.sentinel.nextSecondary;
      if(this.sentinel == first) {
         return null;
      } else {
         first.unlinkSecondary((byte) -96);
         if(cmpValue > -93) {
            this.cursor = null;
         }

         return first;
      }
   }

   /**
    * Appends node at the tail, between the old last node and the sentinel; a node whose
    * previousSecondary is set is first detached with unlinkSecondary.
    */
   final void insertNode(boolean keepSentinel, BaseMaterial node) {
      ++pushCalls;
      if(node.previousSecondary != null) {
         node.unlinkSecondary((byte) -46);
      }

      node.nextSecondary = this.sentinel;
      node.previousSecondary = this.sentinel.previousSecondary;
      if(!keepSentinel) {
         this.sentinel = null;
      }

      // Both neighbours are patched only after node's own links are set, because these two lines
      // reach the neighbours through those links.
      node.previousSecondary.nextSecondary = node;
      node.nextSecondary.previousSecondary = node;
   }

   /**
    * Counts by walking from the head back to the sentinel, so the cost grows with the length and
    * an empty list gives 0.
    */
   final int size(byte dummy) {
      ++sizeCalls;
      int count = 0;

      for(BaseMaterial node = this.sentinel.nextSecondary; this.sentinel != node; node = node.nextSecondary) {
         ++count;
      }

      return count;
   }

   /**
    * Any cmp other than 0 returns null without moving. Otherwise it returns the cursor node and
    * steps to its successor, and reaching the sentinel ends the walk by returning null and
    * clearing the cursor. So after prevNode on three nodes, nextNode yields the second, then the
    * third, then null.
    */
   final BaseMaterial nextNode(int cmp) {
      ++unlinkCalls;
      if(cmp != 0) {
         return null;
      } else if(this.cursor == this.sentinel) {
         this.cursor = null;
         return null;
      } else {
         BaseMaterial current = this.cursor;
         this.cursor = this.cursor.nextSecondary;
         return current;
      }
   }

   /**
    * Unlinks the head repeatedly until the sentinel is its own successor, then clears the cursor;
    * keepFlag false also sets flag to 51.
    */
   final void clear(boolean keepFlag) {
      while(true) {
         BaseMaterial first = this.sentinel.nextSecondary;
         if(first == this.sentinel) {
            if(!keepFlag) {
               flag = 51;
            }

            ++clearCalls;
            this.cursor = null;
            return;
         }

         first.unlinkSecondary((byte) -109);
      }
   }

   /**
    * Starts a cursor walk: returns the head and parks the cursor on its successor for nextNode, or
    * returns null with the cursor cleared when the list is empty.
    */
   final BaseMaterial prevNode(int cmp) {
      if(cmp != 13) {
         setTile(-79, -71, 120, -17, 93);
      }

      ++lastCalls;
      BaseMaterial first = this.sentinel.nextSecondary;
      if(first == this.sentinel) {
         this.cursor = null;
         return null;
      } else {
         this.cursor = first.nextSecondary;
         return first;
      }
   }

   /** Wakes the threads waiting on this queue (the caller holds its lock), as AsyncLoader wakes its worker. */
   final void wake(boolean guard) {
      this.notifyAll();
   }
}
