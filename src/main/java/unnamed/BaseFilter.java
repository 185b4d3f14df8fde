package unnamed;

/**
 * One operation of a generated texture. It takes the rows of its inputs and gives either one
 * monochrome row (values 0..4096) or three colour rows per y, cached in monoRowCache or
 * colorRowCache. Settings are read once from the texture's definition stream.
 */
abstract class BaseFilter {
	/** Output of the last renderer transform: x, y, z. */
	static int[] transformBuffer = new int[3];

	BaseFilter[] inputs;
	boolean monochrome;
	int typeCode;
	ImageCache monoRowCache;
	ImageCache2 colorRowCache;

	BaseFilter(int inputCount, boolean monochrome) {
		this.inputs = new BaseFilter[inputCount];
		this.monochrome = monochrome;
	}

	/** Row y of a monochrome operation; a guard of 107 or less is not a real call. */
	int[] computeRow(int guard, int y) {
		throw new IllegalStateException("This operation does not have a monochrome output");
	}

	/** The three colour rows at y of a colour operation; callers pass true. */
	int[][] computeBlock(int y, boolean flag) {
		throw new IllegalStateException("This operation does not have a colour output");
	}

	/** Reads setting number opcode from the stream; an operation without settings reads none. */
	void readSettings(boolean flag, ByteBuffer stream, int opcode) {
	}

	/** Called once after all settings are read; guard 7 is the real call. */
	void finishSettings(int guard) {
	}

	/** The sprite this operation draws, or -1. */
	int getSpriteID(byte guard) {
		return -1;
	}

	/** Drops the cached rows. */
	void releasePixels(int guard) {
		if (this.monochrome) {
			if (this.monoRowCache != null) {
				this.monoRowCache.release(-113);
				this.monoRowCache = null;
			}
		} else if (this.colorRowCache != null) {
			this.colorRowCache.dispose(true);
			this.colorRowCache = null;
		}
	}

	/** Row y of the given input as one channel; a colour input gives its first channel. */
	final int[] getMonochromeInput(int y, int guard, int input) {
		BaseFilter source = this.inputs[input];
		if (source.monochrome) {
			return source.computeRow(255, y);
		}
		return source.computeBlock(y, true)[0];
	}

	/** Row y of the given input as three channels; a monochrome input fills all three. */
	final int[][] getColorInput(int guard, int input, int y) {
		BaseFilter source = this.inputs[input];
		if (source.monochrome) {
			int[] row = source.computeRow(255, y);
			return new int[][] { row, row, row };
		}
		return source.computeBlock(y, true);
	}

	/**
	 * ArraySorter2.updateFlags hands it an interface component of content type 5 with a content id,
	 * the guard 28564 and the float sine table. What type 5 content does with the table is
	 * not in the repo (no other code reads contentType or contentId), so the component is left as
	 * it is.
	 */
	static final void applyFlags(ItemTable iface, int guard, float[] sinTable) {
	}
}
