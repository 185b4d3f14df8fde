package unnamed;

/**
 * A Vorbis floor of type 1: its setup is read from the setup header, and each packet's floor
 * values are read by isUnused and then applied to the spectrum by decodeFloor.
 */
class FloorSetup {
	/** The amplitude ranges of multipliers 1 to 4. */
	private static final int[] RANGES = { 256, 128, 86, 64 };
	/** Floor values 0 to 255 as linear amplitudes, one step of about 0.55 dB apart. */
	private static final float[] INVERSE_DB = new float[256];

	static {
		for (int i = 0; i < 256; i++) {
			INVERSE_DB[i] = (float) Math.pow(1.0649863, i - 255);
		}
	}

	private int[] partitionClasses;
	private int[] classDimensions;
	private int[] classSubclasses;
	private int[] classMasterbooks;
	private int[][] subclassBooks;
	private int multiplier;
	private int[] xList;
	private int[] yList;
	private int[] finalY;
	private boolean[] used;
	private int[] order;

	FloorSetup() {
		int type = VorbisBlock.readBits(16);
		if (type != 1) {
			throw new RuntimeException();
		}
		int partitions = VorbisBlock.readBits(5);
		this.partitionClasses = new int[partitions];
		int maxClass = -1;
		for (int i = 0; i < partitions; i++) {
			this.partitionClasses[i] = VorbisBlock.readBits(4);
			if (this.partitionClasses[i] > maxClass) {
				maxClass = this.partitionClasses[i];
			}
		}
		this.classDimensions = new int[maxClass + 1];
		this.classSubclasses = new int[maxClass + 1];
		this.classMasterbooks = new int[maxClass + 1];
		this.subclassBooks = new int[maxClass + 1][];
		for (int i = 0; i <= maxClass; i++) {
			this.classDimensions[i] = VorbisBlock.readBits(3) + 1;
			int subclasses = this.classSubclasses[i] = VorbisBlock.readBits(2);
			if (subclasses != 0) {
				this.classMasterbooks[i] = VorbisBlock.readBits(8);
			}
			int[] books = this.subclassBooks[i] = new int[1 << subclasses];
			for (int j = 0; j < books.length; j++) {
				books[j] = VorbisBlock.readBits(8) - 1;
			}
		}
		this.multiplier = VorbisBlock.readBits(2) + 1;
		int rangeBits = VorbisBlock.readBits(4);
		int count = 2;
		for (int i = 0; i < partitions; i++) {
			count += this.classDimensions[this.partitionClasses[i]];
		}
		this.xList = new int[count];
		this.xList[1] = 1 << rangeBits;
		int index = 2;
		for (int i = 0; i < partitions; i++) {
			int dimensions = this.classDimensions[this.partitionClasses[i]];
			for (int j = 0; j < dimensions; j++) {
				this.xList[index++] = VorbisBlock.readBits(rangeBits);
			}
		}
		this.yList = new int[count];
		this.finalY = new int[count];
		this.used = new boolean[count];
		// The points in order of x, for drawing the curve from left to right.
		this.order = new int[count];
		for (int i = 0; i < count; i++) {
			this.order[i] = i;
		}
		for (int i = 1; i < count; i++) {
			int point = this.order[i];
			int j = i - 1;
			while (j >= 0 && this.xList[this.order[j]] > this.xList[point]) {
				this.order[j + 1] = this.order[j];
				j--;
			}
			this.order[j + 1] = point;
		}
	}

	private static int bitLength(int value) {
		return 32 - Integer.numberOfLeadingZeros(value);
	}

	/**
	 * Reads this packet's floor values. False means the packet has no floor here, so the channel
	 * is silent.
	 */
	final boolean isUnused() {
		if (VorbisBlock.readBit() == 0) {
			return false;
		}
		int range = RANGES[this.multiplier - 1];
		int bits = bitLength(range - 1);
		this.yList[0] = VorbisBlock.readBits(bits);
		this.yList[1] = VorbisBlock.readBits(bits);
		int offset = 2;
		for (int i = 0; i < this.partitionClasses.length; i++) {
			int type = this.partitionClasses[i];
			int dimensions = this.classDimensions[type];
			int subclassBits = this.classSubclasses[type];
			int subclassMask = (1 << subclassBits) - 1;
			int value = 0;
			if (subclassBits > 0) {
				value = VorbisBlock.modes[this.classMasterbooks[type]].readEntry();
			}
			for (int j = 0; j < dimensions; j++) {
				int book = this.subclassBooks[type][value & subclassMask];
				value >>>= subclassBits;
				this.yList[offset++] = book >= 0 ? VorbisBlock.modes[book].readEntry() : 0;
			}
		}
		return true;
	}

	private static int renderPoint(int x0, int y0, int x1, int y1, int x) {
		int dy = y1 - y0;
		int offset = Math.abs(dy) * (x - x0) / (x1 - x0);
		return dy < 0 ? y0 - offset : y0 + offset;
	}

	private static void renderLine(int x0, int y0, int x1, int y1, float[] buffer, int limit) {
		int dy = y1 - y0;
		int adx = x1 - x0;
		int ady = Math.abs(dy);
		int base = dy / adx;
		int sy = dy < 0 ? base - 1 : base + 1;
		int x = x0;
		int y = y0;
		int error = 0;
		ady -= Math.abs(base) * adx;
		if (x < limit) {
			buffer[x] *= INVERSE_DB[y];
		}
		int end = Math.min(x1, limit);
		for (x = x0 + 1; x < end; x++) {
			error += ady;
			if (error >= adx) {
				error -= adx;
				y += sy;
			} else {
				y += base;
			}
			buffer[x] *= INVERSE_DB[y];
		}
	}

	/**
	 * Multiplies the first n values of the spectrum by the floor curve of the values that
	 * isUnused read.
	 */
	final void decodeFloor(float[] buffer, int n) {
		int count = this.xList.length;
		int range = RANGES[this.multiplier - 1];
		this.finalY[0] = this.yList[0];
		this.finalY[1] = this.yList[1];
		this.used[0] = true;
		this.used[1] = true;
		for (int i = 2; i < count; i++) {
			int low = 0;
			int high = 1;
			int lowX = this.xList[0];
			int highX = this.xList[1];
			for (int j = 0; j < i; j++) {
				int x = this.xList[j];
				if (x < this.xList[i] && x > lowX) {
					low = j;
					lowX = x;
				}
				if (x > this.xList[i] && x < highX) {
					high = j;
					highX = x;
				}
			}
			int predicted = renderPoint(lowX, this.finalY[low], highX, this.finalY[high], this.xList[i]);
			int value = this.yList[i];
			int highRoom = range - predicted;
			int lowRoom = predicted;
			int room = (highRoom < lowRoom ? highRoom : lowRoom) << 1;
			if (value != 0) {
				this.used[low] = true;
				this.used[high] = true;
				this.used[i] = true;
				if (value >= room) {
					this.finalY[i] = highRoom > lowRoom ? value - lowRoom + predicted : predicted - value + highRoom - 1;
				} else {
					this.finalY[i] = (value & 1) != 0 ? predicted - (value + 1 >> 1) : predicted + (value >> 1);
				}
			} else {
				this.used[i] = false;
				this.finalY[i] = predicted;
			}
		}
		int lx = 0;
		int ly = this.finalY[0] * this.multiplier;
		for (int i = 1; i < count; i++) {
			int point = this.order[i];
			if (this.used[point]) {
				int hx = this.xList[point];
				int hy = this.finalY[point] * this.multiplier;
				if (lx < hx) {
					renderLine(lx, clamp(ly), hx, clamp(hy), buffer, n);
				}
				lx = hx;
				ly = hy;
			}
		}
		float last = INVERSE_DB[clamp(ly)];
		for (int x = lx; x < n; x++) {
			buffer[x] *= last;
		}
	}

	private static int clamp(int y) {
		return y < 0 ? 0 : y > 255 ? 255 : y;
	}
}
