/*
 * Parses one Vorbis codebook from the VorbisBlock bit reader in the constructor: entry count and
 * dimensions, codeword lengths in ordered or sparse form, then an optional table of vector values.
 * buildTable turns the lengths into Huffman codewords and packs them into codeTable. readEntry
 * walks that table one input bit at a time to get an entry number. readVector maps the entry to
 * its precomputed float vector, so it needs a codebook read with a lookup type above 0.
 */
package unnamed;

public class VorbisCodebook {
   private float[][] vectorValues;
   private int[] codewordLengths;
   protected int dimensions;
   private int entryCount;
   private int[] valueTable;
   private int[] codeTable;

   /**
    * Starts one above the floating-point root of limit and steps down while
    * EventDispatcher.compute(exponent, base, 62) exceeds limit; the first base where it does not
    * is returned.
    */
   private static final int largestFittingPower(int limit, int exponent) {
      int base;
      for (base = (int)Math.pow((double)limit, 1.0 / (double)exponent) + 1;
         EventDispatcher.compute(exponent, base, 62) > limit;
         base--
      ) {
      }

      return base;
   }

   VorbisCodebook() {
      // The first 24 bits are read and discarded.
      VorbisBlock.readBits(24);
      this.dimensions = VorbisBlock.readBits(16);
      this.entryCount = VorbisBlock.readBits(24);
      this.codewordLengths = new int[this.entryCount];
      boolean ordered = VorbisBlock.readBit() != 0;
      int index;
      if (ordered) {
         index = 0;
         // Ordered lengths rise by one per run, and each run size is read with as many bits as the
         // remaining count needs. Example: 5 entries with first length 2 and runs 3 and 2 give
         // lengths 2, 2, 2, 3, 3. A run past the end or a length over 32 throws.
         int length = VorbisBlock.readBits(5) + 1;

         while (index < this.entryCount) {
            int runLength =
               VorbisBlock.readBits(
                  BitUtil.bitLength(this.entryCount - index, (byte)-86)
               );

            if (runLength > this.entryCount - index || length > 32) {
               throw new IllegalStateException();
            }

            for (int run = 0; run < runLength; run++) {
               this.codewordLengths[index++] = length;
            }

            length++;
         }
      } else {
         boolean sparse = VorbisBlock.readBit() != 0;

         for (index = 0; index < this.entryCount; index++) {
            // In sparse form a cleared flag bit marks an unused entry with length 0, which
            // buildTable skips.
            if (!sparse || VorbisBlock.readBit() != 0) {
               this.codewordLengths[index] = VorbisBlock.readBits(5) + 1;
            } else {
               this.codewordLengths[index] = 0;
            }
         }
      }

      this.buildTable();
      int lookupType = VorbisBlock.readBits(4);
      if (lookupType > 0) {
         float minValue =
            VorbisBlock.unpackFloat(VorbisBlock.readBits(32));
         float delta =
            VorbisBlock.unpackFloat(VorbisBlock.readBits(32));
         int valueBits = VorbisBlock.readBits(4) + 1;
         boolean cumulative = VorbisBlock.readBit() != 0;
         int valueCount;
         if (lookupType == 1) {
            // Lookup type 1 shares valueCount values across dimensions. A higher type stores one
            // value per entry and dimension, after checking that the product fits in an int.
            valueCount = largestFittingPower(this.entryCount, this.dimensions);
         } else {
            long product = (long)this.entryCount * (long)this.dimensions;
            if (product > Integer.MAX_VALUE) {
               throw new IllegalStateException();
            }

            valueCount = (int)product;
         }

         this.valueTable = new int[valueCount];

         for (int value = 0; value < valueCount; value++) {
            this.valueTable[value] = VorbisBlock.readBits(valueBits);
         }

         this.vectorValues =
            new float[this.entryCount][this.dimensions];
         int entry;
         int cursor;
         if (lookupType == 1) {
            for (entry = 0; entry < this.entryCount; entry++) {
               float last = 0.0F;
               int divisor = 1;

               for (cursor = 0; cursor < this.dimensions; cursor++) {
                  // The base-valueCount digits of entry pick each component; valueCount 3 and
                  // entry 5 give indices 2, then 1. In cumulative mode each component adds the
                  // previous one.
                  int valueIndex = entry / divisor % valueCount;
                  float component = this.valueTable[valueIndex] * delta + minValue + last;
                  this.vectorValues[entry][cursor] = component;
                  if (cumulative) {
                     last = component;
                  }

                  divisor *= valueCount;
               }
            }
         } else {
            for (entry = 0; entry < this.entryCount; entry++) {
               float last = 0.0F;
               cursor = entry * this.dimensions;

               for (int dimension = 0; dimension < this.dimensions; dimension++) {
                  float component = this.valueTable[cursor] * delta + minValue + last;
                  this.vectorValues[entry][dimension] = component;
                  if (cumulative) {
                     last = component;
                  }

                  cursor++;
               }
            }
         }
      }
   }

   // Assigns Huffman codewords from the lengths and builds the decoding tree.
   private final void buildTable() {
      int[] codewords = new int[this.entryCount];
      // nextCode[len] holds the next free codeword of that length, left-aligned in 32 bits, so 1
      // << 32 - length is its last bit. Example: lengths 1, 2, 2 give codes 0, 10 and 11.
      int[] nextCode = new int[33];

      int current;
      for (current = 0; current < this.entryCount; current++) {
         int length = this.codewordLengths[current];
         if (length != 0) {
            int bit = 1 << 32 - length;
            int code = nextCode[length];
            codewords[current] = code;
            int next;
            // A code ending in 0 has its sibling (code | bit) as next, and shorter lengths still
            // sharing this code are advanced. A code ending in 1 takes the next code of length -
            // 1. Longer lengths that pointed at the same code are then moved past it.
            if ((code & bit) == 0) {
               next = code | bit;

               for (int shorter = length - 1; shorter >= 1; shorter--) {
                  int shorterCode = nextCode[shorter];
                  if (shorterCode != code) {
                     break;
                  }

                  int shorterBit = 1 << 32 - shorter;
                  if ((shorterCode & shorterBit) != 0) {
                     nextCode[shorter] = nextCode[shorter - 1];
                     break;
                  }

                  nextCode[shorter] = shorterCode | shorterBit;
               }
            } else {
               next = nextCode[length - 1];
            }

            nextCode[length] = next;

            for (int longer = length + 1; longer <= 32; longer++) {
               if (nextCode[longer] == code) {
                  nextCode[longer] = next;
               }
            }
         }
      }

      // Each slot holds the index of its 1-child, with 0 meaning not yet assigned, and the 0-child
      // is the following slot; a leaf holds ~symbol, which is negative. Codes 0, 10 and 11 yield
      // slots 0:2, 1:~0, 2:4, 3:~1, 4:~2.
      this.codeTable = new int[8];
      int nextFree = 0;

      for (int symbol = 0; symbol < this.entryCount; symbol++) {
         current = this.codewordLengths[symbol];
         if (current != 0) {
            int code = codewords[symbol];
            int node = 0;

            for (int bitIndex = 0; bitIndex < current; bitIndex++) {
               int mask = Integer.MIN_VALUE >>> bitIndex;
               if ((code & mask) != 0) {
                  if (this.codeTable[node] == 0) {
                     this.codeTable[node] = nextFree;
                  }

                  node = this.codeTable[node];
               } else {
                  node++;
               }

               // The table doubles whenever the walk reaches past its end.
               if (node >= this.codeTable.length) {
                  int[] grown = new int[this.codeTable.length * 2];

                  for (int copy = 0; copy < this.codeTable.length; copy++) {
                     grown[copy] = this.codeTable[copy];
                  }

                  this.codeTable = grown;
               }

               mask >>>= 1;
            }

            this.codeTable[node] = ~symbol;
            if (node >= nextFree) {
               nextFree = node + 1;
            }
         }
      }
   }

   /**
    * Follows codeTable from slot 0 until a negative slot: a 1 bit jumps to the stored index and a
    * 0 bit to the next slot. With the table above, bits 1, 1 visit slots 0, 2, 4 and return 2.
    */
   final int readEntry() {
    int node;
    for (node = 0; this.codeTable[node] >= 0; node = VorbisBlock.readBit() != 0 ? this.codeTable[node] : node + 1) {
    }
    return ~this.codeTable[node];
 }

   final float[] readVector() {
    return this.vectorValues[readEntry()];
 }
}
