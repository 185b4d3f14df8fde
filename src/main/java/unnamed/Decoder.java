package unnamed;

/**
 * Holder of a shared count and of a deadline test.
 */
public class Decoder {
	static int spareCount;

	/** True once the adjusted clock has reached the given time (ms), as GameLoop's load delay waits. */
	static final boolean isElapsed(long time, int check) {
		return RenderHelper.currentTimeAdjusted(false) >= time;
	}

	/** A resampler from one sample rate to another (TransformableBlock.applyTransform). */
	private int sourceRate;
	private int targetRate;

	Decoder() {
	}

	Decoder(int sourceRate, int targetRate) {
		this.sourceRate = sourceRate;
		this.targetRate = targetRate;
	}

	/** Signed 8-bit samples at sourceRate resampled to targetRate by linear interpolation. */
	final byte[] decodeData(int guard, byte[] data) {
		if (this.sourceRate == this.targetRate || data.length == 0) {
			return data;
		}
		int length = (int) ((long) data.length * this.targetRate / this.sourceRate);
		byte[] out = new byte[length];
		for (int i = 0; i < length; i++) {
			long position = (long) i * this.sourceRate;
			int index = (int) (position / this.targetRate);
			int fraction = (int) (position % this.targetRate);
			int a = data[index];
			int b = index + 1 < data.length ? data[index + 1] : a;
			out[i] = (byte) (a + (int) ((long) (b - a) * fraction / this.targetRate));
		}
		return out;
	}

	/** A sample rate: sourceRate becomes targetRate (other rates scale the same way). */
	final int decodeOffset(int guard, int rate) {
		return (int) ((long) rate * this.targetRate / this.sourceRate);
	}

	/** A sample position (a loop point) moved to the new rate. */
	final int decodeValue(int guard, int position) {
		return (int) ((long) position * this.targetRate / this.sourceRate);
	}
}
