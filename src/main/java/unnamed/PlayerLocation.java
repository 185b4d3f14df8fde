package unnamed;

/**
 * The 512-bit Whirlpool hash (ISO/IEC 10118-3) over whole bytes: writeBits starts a new hash,
 * writeBytes feeds data and readBytes writes the 64-byte result. Also holds two globals: the
 * selected world's slot value and the depth reference used by the scene object tests.
 */
class PlayerLocation {
	static int selectedValue;
	static float depth;

	private static final int ROUNDS = 10;
	private static final long[][] C = new long[8][256];
	private static final long[] RC = new long[ROUNDS + 1];

	static {
		int[] e = { 0x1, 0xB, 0x9, 0xC, 0xD, 0x6, 0xF, 0x3, 0xE, 0x8, 0x7, 0x4, 0xA, 0x2, 0x5, 0x0 };
		int[] r = { 0x7, 0xC, 0xB, 0xD, 0xE, 0x4, 0x9, 0xF, 0x6, 0x3, 0x8, 0xA, 0x2, 0x5, 0x1, 0x0 };
		int[] eInverse = new int[16];
		for (int i = 0; i < 16; i++) {
			eInverse[e[i]] = i;
		}
		for (int x = 0; x < 256; x++) {
			int left = e[x >> 4];
			int right = eInverse[x & 0xf];
			int mixed = r[left ^ right];
			long v1 = e[left ^ mixed] << 4 | eInverse[right ^ mixed];
			long v2 = times2(v1);
			long v4 = times2(v2);
			long v5 = v4 ^ v1;
			long v8 = times2(v4);
			long v9 = v8 ^ v1;
			C[0][x] = v1 << 56 | v1 << 48 | v4 << 40 | v1 << 32 | v8 << 24 | v5 << 16 | v2 << 8 | v9;
			for (int t = 1; t < 8; t++) {
				C[t][x] = C[t - 1][x] >>> 8 | C[t - 1][x] << 56;
			}
		}
		for (int round = 1; round <= ROUNDS; round++) {
			int i = 8 * (round - 1);
			RC[round] = C[0][i] & 0xff00000000000000L ^ C[1][i + 1] & 0x00ff000000000000L
					^ C[2][i + 2] & 0x0000ff0000000000L ^ C[3][i + 3] & 0x000000ff00000000L
					^ C[4][i + 4] & 0x00000000ff000000L ^ C[5][i + 5] & 0x0000000000ff0000L
					^ C[6][i + 6] & 0x000000000000ff00L ^ C[7][i + 7] & 0x00000000000000ffL;
		}
	}

	/** Multiplies by x in GF(2^8) modulo x^8 + x^4 + x^3 + x^2 + 1. */
	private static long times2(long value) {
		value <<= 1;
		return value >= 0x100 ? value ^ 0x11d : value;
	}

	/** Number of bits hashed so far, as a 256-bit big-endian counter. */
	private final byte[] bitLength = new byte[32];
	private final byte[] buffer = new byte[64];
	private int bufferPosition;
	private final long[] hash = new long[8];
	private final long[] key = new long[8];
	private final long[] block = new long[8];
	private final long[] state = new long[8];
	private final long[] scratch = new long[8];

	/** Starts a new hash. */
	final void writeBits(int guard) {
		java.util.Arrays.fill(bitLength, (byte) 0);
		java.util.Arrays.fill(buffer, (byte) 0);
		java.util.Arrays.fill(hash, 0L);
		bufferPosition = 0;
	}

	/** Feeds the first bits / 8 bytes of data. */
	final void writeBytes(long bits, byte[] data, int guard) {
		long carry = bits;
		int value = 0;
		for (int i = 31; i >= 0 && (carry != 0 || value != 0); i--) {
			value += (bitLength[i] & 0xff) + (int) (carry & 0xff);
			bitLength[i] = (byte) value;
			value >>>= 8;
			carry >>>= 8;
		}
		int count = (int) (bits >>> 3);
		for (int i = 0; i < count; i++) {
			buffer[bufferPosition++] = data[i];
			if (bufferPosition == 64) {
				processBuffer();
				bufferPosition = 0;
			}
		}
	}

	/** Pads the data, finishes the hash and writes its 64 bytes to out from offset. */
	final void readBytes(byte[] out, int offset, int guard) {
		buffer[bufferPosition++] = (byte) 0x80;
		if (bufferPosition > 32) {
			while (bufferPosition < 64) {
				buffer[bufferPosition++] = 0;
			}
			processBuffer();
			bufferPosition = 0;
		}
		while (bufferPosition < 32) {
			buffer[bufferPosition++] = 0;
		}
		System.arraycopy(bitLength, 0, buffer, 32, 32);
		processBuffer();
		for (int i = 0; i < 8; i++) {
			long h = hash[i];
			for (int j = 0; j < 8; j++) {
				out[offset + 8 * i + j] = (byte) (h >>> 56 - 8 * j);
			}
		}
	}

	private void processBuffer() {
		for (int i = 0, j = 0; i < 8; i++, j += 8) {
			long word = 0;
			for (int k = 0; k < 8; k++) {
				word = word << 8 | buffer[j + k] & 0xffL;
			}
			block[i] = word;
			key[i] = hash[i];
			state[i] = block[i] ^ key[i];
		}
		for (int round = 1; round <= ROUNDS; round++) {
			for (int i = 0; i < 8; i++) {
				scratch[i] = 0;
				for (int t = 0, shift = 56; t < 8; t++, shift -= 8) {
					scratch[i] ^= C[t][(int) (key[i - t & 7] >>> shift) & 0xff];
				}
			}
			System.arraycopy(scratch, 0, key, 0, 8);
			key[0] ^= RC[round];
			for (int i = 0; i < 8; i++) {
				scratch[i] = key[i];
				for (int t = 0, shift = 56; t < 8; t++, shift -= 8) {
					scratch[i] ^= C[t][(int) (state[i - t & 7] >>> shift) & 0xff];
				}
			}
			System.arraycopy(scratch, 0, state, 0, 8);
		}
		for (int i = 0; i < 8; i++) {
			hash[i] ^= state[i] ^ block[i];
		}
	}
}
