/*
 * Loads model entries by id from an ArchiveGroup and memoizes them in a LinkedCache built with 16.
 * getModelData checks the cache; on a miss it reads and decodes the file, then stores the result.
 * buildModel gets an entry that way, loads each listed model id through a ModelCache3, copies its
 * fields into a SceneEntity, and wraps these with the entry's settings in a Filter. The cache and
 * the archive are each locked only around their own access. Static counters record calls.
 */
package unnamed;

public class ModelLoader6 {
   static RegistryEntry ENTRY;
   static RegistryEntry SECOND_ENTRY;
   static SizeClass modelIndex = new SizeClass(78, 8);
   static int checkCount;
   static int touchCount;
   static int loadCount;
   static SizeClass textureIndex = new SizeClass(80, -2);

   private ArchiveGroup archive;
   private LinkedCache cache = new LinkedCache(16);
   static int clearCount;
   static int sequenceCount = 0;

   static int releaseCount;
   static int buildCount;

   // True when both bits of 0x220 are set, or when any bit of 0x18 is set.
   static final boolean checkFlags(int index, int flags, byte padding) {
      // The divisor is (padding + 59) / 45, so any padding from -103 to -15 makes it 0 and throws
      // ArithmeticException; padding 0 gives 112 % 1.
      int modelType = 112 % ((padding + 59) / 45);
      checkCount++;
      // ~x == -545 holds exactly when x == 544 (0x220), since ~x is -x - 1; the single | evaluates
      // both sides.
      return ~(flags & 544) == -545 | (flags & 24) != 0;
   }

   public static void clearCaches(int model) {
      textureIndex = null;
      modelIndex = null;
      if(model != 2686) {
         clearCaches(-88);
      }
   }

   ModelLoader6(NamedLevel namedLevel, int csIndex, ArchiveGroup group) {
      this.archive = group;
      // The 29 here is the same last argument that getModelData passes to getFileData.
      this.archive.getFileSize(-2, 29);
   }

   final void evict(int currentTime, int ttl) {
      touchCount++;
      if(ttl != 29) {
         modelIndex = null;
      }
      synchronized(this.cache) {
         this.cache.expireEntries(currentTime, -11819);
      }
   }

   final void releaseAll(int time) {
      if(time != -29945) {
         this.archive = null;
      }
      synchronized(this.cache) {
         this.cache.clearExpired((byte) -124);
      }
      clearCount++;
   }

   private final ModelEntry getModelData(int meshId, int time) {
      loadCount++;
      synchronized(this.cache) {
         if(time != -26726) {
            clearCache(55);
         }
         // A hit returns without touching the archive.
         ModelEntry item = (ModelEntry)this.cache.getEntry(meshId, 0);
         if(item != null) {
            return item;
         }
      }

      // The cache lock is released during the archive read and decode, so two threads that miss
      // the same id can both decode it.
      byte[] raw;
      synchronized(this.archive) {
         raw = this.archive.getFileData(false, meshId, 29);
      }

      ModelEntry entry = new ModelEntry();
      // A missing file still yields an empty entry, which is cached and returned like a decoded
      // one.
      if(raw != null) {
         entry.decode((byte) -126, new ByteBuffer(raw));
      }

      synchronized(this.cache) {
         // With time -26726, the value buildModel passes, time ^ 0xfffff444 is 25566.
         this.cache.put(entry, time ^ 0xfffff444, meshId);
         return entry;
      }
   }

   final void clearCache(int cycleNumber) {
      releaseCount++;
      synchronized(this.cache) {
         this.cache.setRetain(false);
      }
      if(cycleNumber <= 82) {
         // At 82 or below, the cache reference itself is dropped after retention is turned off.
         this.cache = null;
      }
   }

   final Filter buildModel(ModelCache3 cacheId, int padding, int sequenceLength, int widthPositive, int flags, boolean keyIndex) {
      buildCount++;
      if(!keyIndex) {
         this.archive = null;
      }
      SceneEntity[] models = null;
      ModelEntry animation = this.getModelData(sequenceLength, -26726);
      // Without model ids, models stays null and the Filter receives null.
      if(animation.modelIds != null) {
         models = new SceneEntity[animation.modelIds.length];
         for(int modelDef = 0; models.length > modelDef; modelDef++) {
            ModelDefinition2 model = cacheId.loadModel(25566, animation.modelIds[modelDef]);
            // All eleven values are copied from the loaded definition; the SceneEntity receives
            // only these fields, not the definition itself.
            models[modelDef] = new SceneEntity(model.resizeLimit, model.vertexCount, model.faceCount, model.colorSeed, model.priority, model.format, model.transparency, model.hasOverride, model.animCount, model.groupCount, model.textureCount);
         }
      }

      return new Filter(animation.ambient, models, animation.mode, flags, widthPositive, padding, animation.scale, animation.shade);
   }
}
