/*
 * Caches decoded SceneUpdater records by id in memCache, in front of an index ArchiveGroup.
 * loadRecord checks memCache first; on a miss it reads and decodes the index file, then stores the
 * result. storeEntry, clearCaches and pruneCaches apply expiry, clearing and retention changes to
 * both instance caches, each under that cache's own lock. The static flush and shutdown reset
 * shared state and push a state value to the renderer.
 */
package unnamed;

import java.math.BigInteger;

public class ResourceCache4 {
   static int accessCount;
   static int flushCount;
   static int updateCount;
   static int setCount;
   static int pruneCount;
   static int spareCount;
   static int noIndex = -1;
   /** The modulus the login's seed block is sealed with (AnimationDefinition.generateSeed): the setting regen.key, in hex; none without it. */
   static BigInteger publicKey = System.getProperty("regen.key") == null ? null : new BigInteger(System.getProperty("regen.key"), 16);
   static IntPair sizeTable;
   static boolean dirty = false;
   static ArchiveGroup sharedStore;
   static boolean enabled;
   protected ArchiveGroup dataStore;
   private LinkedCache memCache;
   private ArchiveGroup indexStore;
   protected LinkedCache fileCache;

   /**
    * Submits -1 unless the first pass reports 1. In that case it submits (ConfigValues.baseId +
    * 256) << 2, e.g. baseId 4 gives 1040.
    */
   static final void flush(boolean clearStore) {
      if(clearStore) {
         sharedStore = null;
      }

      InputForwarder slot = InputSlots.platformSlot;
      int value = -1;
      if(~RenderPasses.state.passes.getValue(clearStore) == -2) {
         value = ConfigValues.baseId + 256;
         value <<= 2;
      }

      RenderGlobals.renderer.submitState(slot, value, 0);
      ++flushCount;
   }

   /**
    * For any check other than 2, flush(true) runs after sharedStore is already null.
    */
   public static void shutdown(int check) {
      sizeTable = null;
      sharedStore = null;
      if(check != 2) {
         flush(true);
      }

      publicKey = null;
   }

   ResourceCache4(ClientConfig config, int flags, ArchiveGroup index, ArchiveGroup data) {
      this.memCache = new LinkedCache(64);
      this.fileCache = new LinkedCache(2);
      this.dataStore = data;
      this.indexStore = index;
      this.indexStore.getFileSize(-2, 33);
   }

   /**
    * Acts only when check is 33. check ^ -11788 is then -11819, the same argument fileCache
    * receives.
    */
   final void storeEntry(int check, int id) {
      ++updateCount;
      if(check == 33) {
         synchronized(this.memCache) {
            this.memCache.expireEntries(id, check ^ -11788);
         }

         synchronized(this.fileCache) {
            this.fileCache.expireEntries(id, -11819);
         }
      }

   }

   final void clearCaches(byte check) {
      if(check < 85) {
         dirty = true;
      }

      synchronized(this.memCache) {
         this.memCache.clearExpired((byte)-128);
      }

      ++setCount;
      synchronized(this.fileCache) {
         this.fileCache.clearExpired((byte)-123);
      }

   }

   /**
    * check ^ check is always 0. A missing file still yields an empty SceneUpdater, which is cached
    * like any other, so later lookups for that id return it without reading the index.
    */
   final SceneUpdater loadRecord(int check, int id) {
      ++accessCount;
      SceneUpdater record;
      synchronized(this.memCache) {
         record = (SceneUpdater)this.memCache.getEntry(id, check ^ check);
      }

      if(record != null) {
         return record;
      } else {
         byte[] data;
         synchronized(this.indexStore) {
            data = this.indexStore.getFileData(false, id, 33);
         }

         record = new SceneUpdater();
         record.cache = this;
         if(data != null) {
            record.decodeEntries(new ByteBuffer(data), check - 33);
         }

         synchronized(this.memCache) {
            this.memCache.put(record, check + 25533, id);
            return record;
         }
      }
   }

   final void pruneCaches(byte check) {
      if(check < -124) {
         synchronized(this.memCache) {
            this.memCache.setRetain(false);
         }

         ++pruneCount;
         synchronized(this.fileCache) {
            this.fileCache.setRetain(false);
         }
      }

   }

   static {
      sizeTable = new IntPair(15, 4);
   }
}
