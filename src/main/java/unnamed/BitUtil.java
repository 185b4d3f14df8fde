package unnamed;

/**
 * The bit routines of BitMath under the names that Model, TerrainChunk and the Vorbis decoder
 * call them by.
 */
class BitUtil {
	static final int bitLength(int value, byte guard) {
		return BitMath.bitLength(value, guard);
	}

	static final int or(int a, int b) {
		return BitMath.or(a, b);
	}

	static final int bitOr(int a, int b) {
		return BitMath.or(a, b);
	}
}
