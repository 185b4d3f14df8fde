package unnamed;

/**
 * A Vorbis mapping of type 0 as read from the setup header, for the one channel that VorbisBlock
 * decodes: count submaps, each with a floor (ids) and a residue (levels), and shift, the submap
 * that the channel uses.
 */
class MappingSetup {
	int count;
	int shift;
	int[] ids;
	int[] levels;

	MappingSetup() {
		VorbisBlock.readBits(16);
		this.count = VorbisBlock.readBit() != 0 ? VorbisBlock.readBits(4) + 1 : 1;
		// Coupling steps: with a single channel each step's two channel numbers take no bits, so
		// only the step count is read.
		if (VorbisBlock.readBit() != 0) {
			VorbisBlock.readBits(8);
		}
		VorbisBlock.readBits(2);
		if (this.count > 1) {
			this.shift = VorbisBlock.readBits(4);
		}
		this.ids = new int[this.count];
		this.levels = new int[this.count];
		for (int i = 0; i < this.count; i++) {
			VorbisBlock.readBits(8);
			this.ids[i] = VorbisBlock.readBits(8);
			this.levels[i] = VorbisBlock.readBits(8);
		}
	}
}
