/*
 * Computes all-pole filter coefficients for two sides. Each side is a cascade of second-order
 * sections, and the arrays are sized for four. A weight interpolates each section's frequency and
 * amplitude between a start and an end value. readFilter fills an instance from a ByteBuffer.
 * computeCoefficients then writes the expanded result into the shared static tables, so each call
 * overwrites that side's previous result, and releaseTables must follow the last call.
 */
package unnamed;

public class AudioFilter {
	/** The outgoing packet of menu action 17. */
	static IntPair packet = new IntPair(75, 17);

	private int[] levels;
	private static float gainScale;
	static int gainFixed;
	private static float[][] coefficients;
	static int[][] fixedCoefficients;
	private int[][][] amplitudes;
	protected int[] sectionCount;
	private int[][][] frequencies;

	static {
		coefficients = new float[2][8];
		fixedCoefficients = new int[2][8];
	}

	public AudioFilter() {
		levels = new int[2];
		amplitudes = new int[2][2][4];
                sectionCount = new int[2];
		frequencies = new int[2][2][4];
	}
	
	public static void releaseTables() {
		coefficients = null;
		fixedCoefficients = null;
    }

	private static final float frequencyToOmega(float f) {
		// f counts octaves, so each unit of f doubles the result; f = 0 gives about 0.00932.
		return 32.703197F * (float) Math.pow(2.0D, f) * 3.1415927F / 11025.0F;
	}

	private final float amplitude(int firstIdx, int secondIdx, float f) {
		// The raw amplitude is scaled by 100/65536 to decibels and returned as 1 - 10^(-dB/20). A
		// raw 13107 gives about 20 dB, so about 0.9.
		return 1.0F - (float) Math.pow(10D,
				-((amplitudes[firstIdx][0][secondIdx] + f * (amplitudes[firstIdx][1][secondIdx] - amplitudes[firstIdx][0][secondIdx]))
						* 0.0015258789F) / 20F);
	}

	final int computeCoefficients(int idx, float weight) {
		if (idx == 0) {
			gainScale = (float) Math.pow(0.1D,
					((levels[0] + (levels[1] - levels[0]) * weight) * 0.0030517578F) / 20F);
			gainFixed = (int) (gainScale * 65536F);
		}
		if (sectionCount[idx] == 0) {
			return 0;
		}
		float a = amplitude(idx, 0, weight);
		
		coefficients[idx][0] = -2F * a * (float) Math.cos(frequency(idx, 0, weight));
		coefficients[idx][1] = a * a;
		
		// Each further section multiplies the running polynomial by 1 + d·z^-1 + c·z^-2. Entries
		// update from the top index down, so the lower entries still hold their old values when
		// they are read.
		for (int i = 1; i < sectionCount[idx]; i++) {
			float b = amplitude(idx, i, weight);
			float d = -2F * b * (float) Math.cos(frequency(idx, i, weight));
			float c = b * b;
			coefficients[idx][i * 2 + 1] = coefficients[idx][i * 2 - 1] * c;
			coefficients[idx][i * 2] = coefficients[idx][i * 2 - 1] * d + coefficients[idx][i * 2 - 2] * c;
			for (int k = i * 2 - 1; k >= 2; k--) {
				coefficients[idx][k] += coefficients[idx][k - 1] * d + coefficients[idx][k - 2] * c;
			}
			coefficients[idx][1] += coefficients[idx][0] * d + c;
			coefficients[idx][0] += d;
		}
		
		if (idx == 0) {
			for (int i = 0; i < sectionCount[0] * 2; i++) {
				coefficients[0][i] *= gainScale;
			}
		}
		// Stored as 16.16 fixed point, so 0.5 becomes 32768.
		for (int i = 0; i < sectionCount[idx] * 2; i++) {
			fixedCoefficients[idx][i] = (int) (coefficients[idx][i] * 65536F);
		}
		return sectionCount[idx] * 2;
	}

	final void readFilter(ByteBuffer buff, Envelope env) {
		int format = buff.readUnsignedByte();
		// The high nibble gives side 0's section count and the low nibble gives side 1's.
		sectionCount[0] = format >> 4;
		sectionCount[1] = format & 0xf;
		
		if (format != 0) {
			levels[0] = buff.readShort();
			levels[1] = buff.readShort();
			int freq = buff.readUnsignedByte();
			
			for (int idx = 0; idx < 2; idx++) {
				for (int j = 0; j < sectionCount[idx]; j++) {
					frequencies[idx][0][j] = buff.readShort();
					amplitudes[idx][0][j] = buff.readShort();
				}
			}
			for (int idx = 0; idx < 2; idx++) {
				for (int j = 0; j < sectionCount[idx]; j++) {
					// Bit idx*4 + j says whether section j has its own end values. Without the
					// bit, the end copies the start and that section stays constant.
					if ((freq & 1 << idx * 4 << j) != 0) {
						frequencies[idx][1][j] = buff.readShort();
						amplitudes[idx][1][j] = buff.readShort();
					} else {
						frequencies[idx][1][j] = frequencies[idx][0][j];
						amplitudes[idx][1][j] = amplitudes[idx][0][j];
					}
				}
			}
			
			if (freq != 0 || levels[1] != levels[0]) {
				env.readPoints(buff);
			}
		} else {
			int[] levelArray = levels;
			levels[1] = 0;
			levelArray[0] = 0;
		}
	}

	private final float frequency(int idx, int x, float f) {
		return frequencyToOmega((frequencies[idx][0][x]
				+ f * (frequencies[idx][1][x] - frequencies[idx][0][x])) * 0.00012207031F);
	}
}
