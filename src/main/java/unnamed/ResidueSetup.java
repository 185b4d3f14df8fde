package unnamed;

/**
 * A Vorbis residue of type 0, 1 or 2 for one channel: its setup is read from the setup header, and
 * decodeResidue adds each packet's residue vectors into the spectrum.
 */
class ResidueSetup {
	private int type;
	private int begin;
	private int end;
	private int partitionSize;
	private int classifications;
	private int classbook;
	/** Codebook for each classification and pass, or -1 when that pass adds nothing. */
	private int[][] books;

	ResidueSetup() {
		this.type = VorbisBlock.readBits(16);
		this.begin = VorbisBlock.readBits(24);
		this.end = VorbisBlock.readBits(24);
		this.partitionSize = VorbisBlock.readBits(24) + 1;
		this.classifications = VorbisBlock.readBits(6) + 1;
		this.classbook = VorbisBlock.readBits(8);
		int[] cascade = new int[this.classifications];
		for (int i = 0; i < this.classifications; i++) {
			int low = VorbisBlock.readBits(3);
			int high = VorbisBlock.readBit() != 0 ? VorbisBlock.readBits(5) : 0;
			cascade[i] = high << 3 | low;
		}
		this.books = new int[this.classifications][8];
		for (int i = 0; i < this.classifications; i++) {
			for (int pass = 0; pass < 8; pass++) {
				this.books[i][pass] = (cascade[i] & 1 << pass) != 0 ? VorbisBlock.readBits(8) : -1;
			}
		}
	}

	/**
	 * Clears out[0..n) and, unless skip is set, reads the residue of this packet into it. Type 0
	 * interleaves each vector across its partition; types 1 and 2 lay vectors out in order.
	 */
	final void decodeResidue(float[] out, int n, boolean skip) {
		for (int i = 0; i < n; i++) {
			out[i] = 0.0F;
		}
		if (skip) {
			return;
		}
		int limitBegin = Math.min(this.begin, n);
		int limitEnd = Math.min(this.end, n);
		int partitions = (limitEnd - limitBegin) / this.partitionSize;
		if (partitions <= 0) {
			return;
		}
		int classwords = VorbisBlock.modes[this.classbook].dimensions;
		int[] partitionClass = new int[partitions + classwords];
		for (int pass = 0; pass < 8; pass++) {
			int partition = 0;
			while (partition < partitions) {
				if (pass == 0) {
					int code = VorbisBlock.modes[this.classbook].readEntry();
					for (int i = classwords - 1; i >= 0; i--) {
						partitionClass[partition + i] = code % this.classifications;
						code /= this.classifications;
					}
				}
				for (int i = 0; i < classwords && partition < partitions; i++, partition++) {
					int book = this.books[partitionClass[partition]][pass];
					if (book < 0) {
						continue;
					}
					int dimensions = VorbisBlock.modes[book].dimensions;
					int offset = limitBegin + partition * this.partitionSize;
					if (this.type == 0) {
						int step = this.partitionSize / dimensions;
						for (int j = 0; j < step; j++) {
							float[] vector = VorbisBlock.modes[book].readVector();
							for (int k = 0; k < dimensions; k++) {
								out[offset + j + k * step] += vector[k];
							}
						}
					} else {
						for (int j = 0; j < this.partitionSize;) {
							float[] vector = VorbisBlock.modes[book].readVector();
							for (int k = 0; k < dimensions && j < this.partitionSize; k++, j++) {
								out[offset + j] += vector[k];
							}
						}
					}
				}
			}
		}
	}
}
