/*
 * Loads ConfigDecoder entries by id from archive group 19 of the store and keeps them in a
 * LinkedCache(64) keyed by id.
 */
package unnamed;

public class DataCache {
   private ArchiveGroup store;
   protected int storeSize;
   static AudioMixer2 activeSet;
   static ArchiveGroup sharedStore;
   static int lookupCount = 0;
   private LinkedCache entryCache = new LinkedCache(64);

   public static void clearStatic(int check) {
      sharedStore = null;
      if(check != -25421) {
         clearStatic(-44);
      }

      activeSet = null;
   }

   DataCache(ClientConfig config, int index, ArchiveGroup store) {
      this.store = store;
      this.storeSize = this.store.getFileSize(-2, 19);
   }

   /**
    * Only check -4409 does a lookup; any other value returns null. Each lock covers only its own
    * step, so the file read and the decode run without the cache lock. A missing file still yields
    * an empty decoder, which is cached like any other.
    */
   final ConfigDecoder getEntry(int id, int check) {
      ++lookupCount;
      if(check != -4409) {
         return null;
      } else {
         ConfigDecoder cached = null;
         synchronized(this.entryCache) {
            cached = (ConfigDecoder)this.entryCache.getEntry((long)id, 0);
         }

         if(cached != null) {
            return cached;
         } else {
            byte[] data;
            synchronized(this.store) {
               data = this.store.getFileData(false, id, 19);
            }

            ConfigDecoder decoder = new ConfigDecoder();
            if(data != null) {
               decoder.readAll((byte)100, new ByteBuffer(data));
            }

            synchronized(this.entryCache) {
               this.entryCache.put(decoder, 25566, (long)id);
               return decoder;
            }
         }
      }
   }
}
