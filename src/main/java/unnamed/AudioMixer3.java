/*
 * Mixes signed sample bytes into a destination block row by row, and keeps a few static counters
 * and a shared sample array. The constructor builds a texture buffer through ModeOneState and sets
 * its wrap mode.
 */
package unnamed;

public class AudioMixer3 extends BitFlagBase {

	AudioMixer3(PanelHost dummy, int storage, int length, byte[] flags) {
		glTexture = ModeOneState.createBuffer(length, 6406, 8222, flags, 6406, dummy, storage, false);
		glTexture.setWrap(false, 126, false);
	}

	protected ScaledTexture2D glTexture;

	public static void clearSamples(int dummy) {
		samples = null;
		if (dummy > -102) {
			samples = null;
		}
	}

	/**
	 * Each call increments mixCount. The result is 0 when Scaler.sharedInts is null, 103 for any
	 * dummy other than -5573, and otherwise twice the array length, so 50 ints give 100.
	 */
	static final int getSampleLength(int dummy) {
		mixCount++;
		if (Scaler.sharedInts == null)
			return 0;
		if (dummy != -5573) {
			return 103;
		}
		return 2 * Scaler.sharedInts.length;
	}

	/**
	 * Runs invert rows. Each row subtracts src from dst in groups of four for scale >> 2 groups,
	 * then byte by byte for (remain & scale) more. After the row it skips offset source bytes and
	 * count destination bytes. The sums narrow back to byte and wrap.
	 */
	static final void mixSamples(int count, int srcPos, byte[] dst, int invert, int dstPos, int remain, byte[] src, int scale, int offset) {
		addCount++;
		int i = -(scale >> 2);
		int j = -(remain & scale);

		// ~l > -1 holds exactly while l < 0, so the loop runs invert times.
		for (int l = -invert; ~l > -1; l++) {
			for (int k = i; k < 0; k++) {
				dst[dstPos++] += -src[srcPos++];
				dst[dstPos++] += -src[srcPos++];
				dst[dstPos++] += -src[srcPos++];
				dst[dstPos++] += -src[srcPos++];
			}

			for (int k = j; ~k > -1; k++) {
				dst[dstPos++] += -src[srcPos++];
			}

			srcPos += offset;
			dstPos += count;
		}
	}

	static int addCount;
	static int samples[];
	static int mixCount;

	static int offsetCount;
}
