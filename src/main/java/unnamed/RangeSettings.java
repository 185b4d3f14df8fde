package unnamed;

/**
 * Holder of the default locale, the range limit, the target cursor and a quality level.
 */
public class RangeSettings {
	static int defaultLocale;
	static int targetCursor;
	static int level;
	/** The bytes an instance wraps (ObjectDecoder.decodeObject hands large arrays to one). */
	private byte[] data;

	/**
	 * Applies the region's decoded "n" map files (QualityProbe.cachedLevels) after the locations
	 * are placed. Their format is nowhere in the repo, so nothing is read from them yet.
	 */
	static final void apply(int guard) {
	}

	/**
	 * Keeps a copy of data from offset on.
	 */
	void load(byte[] data, int offset) {
		this.data = new byte[data.length - offset];
		ArrayUtil.copyBytes(data, offset, this.data, 0, this.data.length);
	}

	/**
	 * A copy of length wrapped bytes from offset, as TerrainBlender.encodeBuffer copies a plain
	 * array.
	 */
	byte[] toByteArray(byte guard, int length, int offset) {
		byte[] out = new byte[length];
		ArrayUtil.copyBytes(this.data, offset, out, 0, length);
		return out;
	}
}
