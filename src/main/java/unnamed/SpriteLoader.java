/*
 * Looks up LocationDef2 entries by id. It serves them from a LinkedCache built with 64, or else
 * reads the file from the primary archive, decodes it and registers it through
 * LocationDef2.register before caching it. A second LinkedCache, built with 60, is handled
 * alongside: putSprite, clearAll and clearSprites set its expiry or retention together with the
 * sprite cache, while setFrame records frameIndex. Each cache and the archive are locked around
 * their own use.
 */
package unnamed;

public class SpriteLoader {

   protected LinkedCache frameCache = new LinkedCache(60);
   private ArchiveGroup archive;
   protected ArchiveGroup fallbackArchive;
   private LinkedCache spriteCache = new LinkedCache(64);
   static int putCount;
   protected int frameIndex;
   static int loadCount;
   static int touchCount;
   static int evictCount;
   static int requestCount;
   static int flushCount;
   static boolean loaded = false;
   static ShapeRenderer[] sprites;

   public static void resetStatics(byte caId) {
      sprites = null;
      if(caId <= 20) {
         sprites = null;
      }
   }

   SpriteLoader(NamedLevel csIndex, int cache0Id, ArchiveGroup cache0, ArchiveGroup cache1) {
      this.fallbackArchive = cache1;
      this.archive = cache0;
      // The size query is given the last index, which is the file total minus 1.
      int cacheSize = this.archive.getFileTotal(-20871) - 1;
      this.archive.getFileSize(-2, cacheSize);
   }

   final LocationDef2 getSprite(int sliderMax, int spriteId) {
      requestCount++;
      synchronized(this.spriteCache) {
         // A hit returns at once. The lock is then released for the archive read, so concurrent
         // misses on one id may each decode it.
         LocationDef2 old = (LocationDef2)this.spriteCache.getEntry(spriteId, 0);
         if(old != null) {
            return old;
         }
      }

      byte[] spriteData;
      synchronized(this.archive) {
         // Both the group and the file number are derived from spriteId, through maskByte and
         // fileIdFor.
         spriteData = this.archive.getFileData(false, TimedEntry2.maskByte(106, spriteId), BlendOff.fileIdFor(128, spriteId));
      }

      LocationDef2 spriteDef = new LocationDef2();
      spriteDef.spriteId = spriteId;
      spriteDef.owner = this;
      // Without data, the definition holds only its id and owner, and it is still registered and
      // cached.
      if(spriteData != null) {
         spriteDef.decode(new ByteBuffer(spriteData), true);
      }

      LocationDef2.register(spriteId, spriteDef);
      synchronized(this.spriteCache) {
         this.spriteCache.put(spriteDef, 25566, spriteId);
         return spriteDef;
      }
   }

   final void setFrame(byte bibUpdated, int cbaId) {
      loadCount++;
      this.frameIndex = cbaId;
      synchronized(this.frameCache) {
         this.frameCache.setRetain(false);
      }
      // A value above -35 triggers one nested call with -59, which does not recurse again, so
      // frameIndex ends as -31; for example, clearSprites' setFrame(48, -1) leaves -31.
      if(bibUpdated > -35) {
         this.setFrame((byte) -59, -31);
      }
   }

   final void clearAll(boolean oddName) {
      flushCount++;
      synchronized(this.spriteCache) {
         this.spriteCache.clearExpired((byte) -122);
         if(oddName) {
            // getSprite re-enters the spriteCache lock already held here, which Java's reentrant
            // monitors allow.
            this.getSprite(-69, 47);
         }
      }

      synchronized(this.frameCache) {
         this.frameCache.clearExpired((byte) -126);
      }
   }

   final void putSprite(int time, int padding) {
      synchronized(this.spriteCache) {
         this.spriteCache.expireEntries(padding, -11819);
      }
      putCount++;
      synchronized(this.frameCache) {
         this.frameCache.expireEntries(padding, -11819);
      }
   }

   final void clearSprites(int bit) {
      touchCount++;
      synchronized(this.spriteCache) {
         this.spriteCache.setRetain(false);
      }
      synchronized(this.frameCache) {
         this.frameCache.setRetain(false);
      }
      if(bit != -20625) {
         this.setFrame((byte) 48, -1);
      }
   }
}
