/*
 * Checks an archive index blob against an expected CRC and an optional 64-byte digest, then
 * decompresses and parses it into per-group tables. Groups are addressed by sparse ids, so every
 * per-group array is sized to the largest id plus one and filled only at the ids that are listed.
 * The constructor checks first and then calls decode. Decode reads the fields as a fixed run of
 * blocks in order: ids, optional alpha values, keys, optional 64-byte extras, types, sizes, label
 * lists and optional per-label alpha values. Any mismatch or unsupported version throws
 * RuntimeException.
 */
package unnamed;

import java.util.Random;

public class ModelData4 {
   static Random random = new Random();
   static ShapeRenderer[] modelCache;
   static int pendingFlag;
   static int decodeCount;
   static int loadCount;
   protected int[] frameMax;
   protected int[] alphaValues;
   protected IntHashTable[] alphaMaps;
   private byte[] checksum;
   protected int[][] labelGroups;
   protected int expectedHash;
   protected int headerFlags;
   protected int[] groupTypes;
   protected int groupCount;
   protected int[] groupSizes;
   protected int groupRange;
   protected byte[][] groupExtra;
   protected int[] groupKeys;
   protected int[] groupIndexes;
   protected IntHashTable alphaMap;
   protected int[][] alphaGroups;

   public static void clearStatics(int check) {
      random = null;
      if(check < 108) {
         pendingFlag = -16;
      }

      modelCache = null;
   }

   /**
    * The CRC covers the raw bytes as passed in, before decompression.
    */
   ModelData4(byte[] data, int expectedCrc, byte[] digest) {
      this.expectedHash = ClockBase.crc32((byte) -58, data.length, 0, data);
      // Comparing the complements is the same as comparing the two values directly.
      if(~expectedCrc != ~this.expectedHash) {
         throw new RuntimeException();
      } else {
         // The digest check is optional: a null digest skips it, but a non-null digest must be
         // exactly 64 bytes and must match transformBytes' output at every position.
         if(digest != null) {
            if(digest.length != 64) {
               throw new RuntimeException();
            }

            this.checksum = GlRenderer.transformBytes((byte)119, data, data.length, 0);

            for(int index = 0; index < 64; ++index) {
               if(~digest[index] != ~this.checksum[index]) {
                  throw new RuntimeException();
               }
            }
         }

         // Passing false keeps decode from resetting the statics after parsing.
         this.decode(data, false);
      }
   }

   // Only format versions 5 to 7 are accepted.
   private final void decode(byte[] data, boolean reset) {
      ++decodeCount;
      ByteBuffer buffer = new ByteBuffer(ColorGradient.decompress(data, (byte)-104));
      int version = buffer.readUnsignedByte();
      // ~version <= -6 is version >= 5, and ~version <= -7 below is version >= 6, so only versions
      // 6 and 7 carry the header int.
      if(~version <= -6 && version <= 7) {
         if(~version <= -7) {
            this.headerFlags = buffer.readInt();
         } else {
            this.headerFlags = 0;
         }

         // Bit 0 of the flags turns on the alpha blocks, and bit 1 turns on the 64-byte extra
         // block per group.
         int flags = buffer.readUnsignedByte();
         boolean hasAlpha = (1 & flags) != 0;
         boolean hasExtra = ~(2 & flags) != -1;
         // Version 7 stores counts and deltas as smart values, while versions 5 and 6 use unsigned
         // shorts.
         if(version >= 7) {
            this.groupCount = buffer.readSmart();
         } else {
            this.groupCount = buffer.readUnsignedShort();
         }

         // Group ids are delta-coded: the deltas 0, 2, 3 give the ids 0, 2, 5, so maxIndex ends at
         // 5.
         int accumulator = 0;
         int maxIndex = -1;
         this.groupIndexes = new int[this.groupCount];
         int index;
         if(~version <= -8) {
            for(index = 0; this.groupCount > index; ++index) {
               this.groupIndexes[index] = accumulator += buffer.readSmart();
               if(~this.groupIndexes[index] < ~maxIndex) {
                  maxIndex = this.groupIndexes[index];
               }
            }
         } else {
            for(index = 0; ~this.groupCount < ~index; ++index) {
               this.groupIndexes[index] = accumulator += buffer.readUnsignedShort();
               if(~maxIndex > ~this.groupIndexes[index]) {
                  maxIndex = this.groupIndexes[index];
               }
            }
         }

         // The range is maxIndex + 1 (6 in the example above), and ids that are not listed keep
         // default zero or null entries.
         this.groupRange = maxIndex - -1;
         this.groupKeys = new int[this.groupRange];
         if(hasExtra) {
            this.groupExtra = new byte[this.groupRange][];
         }

         this.groupTypes = new int[this.groupRange];
         this.frameMax = new int[this.groupRange];
         this.groupSizes = new int[this.groupRange];
         this.labelGroups = new int[this.groupRange][];
         if(hasAlpha) {
            this.alphaValues = new int[this.groupRange];

            // Every slot starts at -1 so that ids with no entry can be told apart from listed ones
            // before the hash table is built.
            for(index = 0; ~this.groupRange < ~index; ++index) {
               this.alphaValues[index] = -1;
            }

            // Each per-group block that follows is read in the order of groupIndexes and stored at
            // the group's id.
            for(index = 0; ~this.groupCount < ~index; ++index) {
               this.alphaValues[this.groupIndexes[index]] = buffer.readInt();
            }

            this.alphaMap = new IntHashTable(this.alphaValues);
         }

         for(index = 0; ~this.groupCount < ~index; ++index) {
            this.groupKeys[this.groupIndexes[index]] = buffer.readInt();
         }

         if(hasExtra) {
            for(index = 0; ~index > ~this.groupCount; ++index) {
               byte[] extra = new byte[64];
               buffer.readBytes(extra, 0, 64);
               this.groupExtra[this.groupIndexes[index]] = extra;
            }
         }

         for(index = 0; ~index > ~this.groupCount; ++index) {
            this.groupTypes[this.groupIndexes[index]] = buffer.readInt();
         }

         // Versions below 7 read sizes and label deltas as unsigned shorts; the else branch does
         // the same with smart values.
         if(~version > -8) {
            for(index = 0; ~index > ~this.groupCount; ++index) {
               this.groupSizes[this.groupIndexes[index]] = buffer.readUnsignedShort();
            }

            for(index = 0; index < this.groupCount; ++index) {
               int groupIndex = this.groupIndexes[index];
               int offset = 0;
               int size = this.groupSizes[groupIndex];
               int maxLabel = -1;
               this.labelGroups[groupIndex] = new int[size];

               // Labels are running sums of the deltas, so they never decrease: the deltas 0, 1, 1
               // give the labels 0, 1, 2.
               for(int labelIndex = 0; labelIndex < size; ++labelIndex) {
                  int[] labels = this.labelGroups[groupIndex];
                  offset += buffer.readUnsignedShort();
                  labels[labelIndex] = offset;
                  int value = offset;
                  if(~maxLabel > ~value) {
                     maxLabel = value;
                  }
               }

               // frameMax is the highest label plus 1, or 0 for an empty group, and it sizes that
               // group's alpha array later on.
               this.frameMax[groupIndex] = 1 + maxLabel;
               // When the count equals the highest label plus one, the list is dropped, and later
               // code uses each position as its own label; the labels 0, 1, 2 with size 3 end up
               // here.
               if(size == maxLabel + 1) {
                  this.labelGroups[groupIndex] = null;
               }
            }
         } else {
            for(index = 0; this.groupCount > index; ++index) {
               this.groupSizes[this.groupIndexes[index]] = buffer.readSmart();
            }

            for(index = 0; ~this.groupCount < ~index; ++index) {
               int groupIndex = this.groupIndexes[index];
               int size = this.groupSizes[groupIndex];
               int offset = 0;
               int maxLabel = -1;
               this.labelGroups[groupIndex] = new int[size];

               for(int labelIndex = 0; size > labelIndex; ++labelIndex) {
                  int[] labels = this.labelGroups[groupIndex];
                  offset += buffer.readSmart();
                  labels[labelIndex] = offset;
                  int value = offset;
                  if(~value < ~maxLabel) {
                     maxLabel = value;
                  }
               }

               this.frameMax[groupIndex] = maxLabel - -1;
               if(1 + maxLabel == size) {
                  this.labelGroups[groupIndex] = null;
               }
            }
         }

         if(hasAlpha) {
            this.alphaMaps = new IntHashTable[1 + maxIndex];
            this.alphaGroups = new int[1 + maxIndex][];

            for(index = 0; index < this.groupCount; ++index) {
               int groupIndex = this.groupIndexes[index];
               int size = this.groupSizes[groupIndex];
               // Each frame slot starts at -1, so labels that are skipped stay marked as absent.
               this.alphaGroups[groupIndex] = new int[this.frameMax[groupIndex]];

               for(int frame = 0; ~this.frameMax[groupIndex] < ~frame; ++frame) {
                  this.alphaGroups[groupIndex][frame] = -1;
               }

               for(int frame = 0; ~size < ~frame; ++frame) {
                  int label;
                  // A null label list means the identity mapping, as set up above.
                  if(this.labelGroups[groupIndex] != null) {
                     label = this.labelGroups[groupIndex][frame];
                  } else {
                     label = frame;
                  }

                  this.alphaGroups[groupIndex][label] = buffer.readInt();
               }

               this.alphaMaps[groupIndex] = new IntHashTable(this.alphaGroups[groupIndex]);
            }
         }

         // A true reset clears the statics with a value below 108, so pendingFlag also becomes
         // -16.
         if(reset) {
            clearStatics(-19);
         }

      } else {
         throw new RuntimeException();
      }
   }
}
