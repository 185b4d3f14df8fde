/*
 * Reads one header record from the shared VorbisBlock bit reader during construction, so every
 * read, including discarded fields, must keep this order and width to keep the stream aligned.
 */
package unnamed;

public class HeaderParser {

   protected int count;
   protected int shift;
   protected int[] ids;
   protected int[] levels;


   HeaderParser() {
      VorbisBlock.readBits(16);
      // A set flag gives a count of a 4-bit value plus one, so 1 to 16; a clear flag gives 1.
      this.count = 0 != VorbisBlock.readBit()?VorbisBlock.readBits(4) + 1:1;
      if(0 != VorbisBlock.readBit()) {
         VorbisBlock.readBits(8);
      }

      VorbisBlock.readBits(2);
      // shift is read only when there is more than one entry, and otherwise stays 0.
      if(this.count > 1) {
         this.shift = VorbisBlock.readBits(4);
      }

      this.ids = new int[this.count];
      this.levels = new int[this.count];

      // Each entry takes three bytes: one is ignored, then id and level follow, each 0 to 255.
      for(int i = 0; i < this.count; ++i) {
         VorbisBlock.readBits(8);
         this.ids[i] = VorbisBlock.readBits(8);
         this.levels[i] = VorbisBlock.readBits(8);
      }

   }
}
