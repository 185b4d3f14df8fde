/*
 * Recolours pixels that lie close to a key colour. readSettings reads the key colour, a
 * per-channel tolerance and three fixed-point scales from a stream. computeBlock then uses them on
 * each uncached row: it scales a pixel's channels when all three are within tolerance of the key,
 * and copies the pixel otherwise. Channels and scales share a 12-bit fixed-point range, so a scale
 * of 4096 leaves a channel unchanged.
 */
package unnamed;

public class TerrainBlender extends BaseFilter {

	static boolean flagA = false;
	static int blendCount;
	static int applyCount;
	static int fetchCount;
	static DrawCommand sharedBuffer = new DrawCommand();
	static int callCount;
	static int[] levelSteps = new int[]{16, 32, 64, 128};
	private int[] thresholds;
	private int minLimit = 4096;
	private int scaleG = 4096;
	private int scaleF;
	private int tolerance = 409;
	static boolean flagB = false;

	/**
	 * Returns null for a null object, and for anything but a byte array when mode is not 1. A byte
	 * array goes to EntityRenderer2.copyBytes with the start and end bounds, and a RangeSettings
	 * serialises itself. Any other type with mode 1 throws IllegalArgumentException.
	 */
	static final byte[] encodeBuffer(int start, Object object, int mode, int end) {
		fetchCount++;
		if (null == object) {
			return null;
		}
		if (object instanceof byte[]) {
			return EntityRenderer2.copyBytes(end, start, true, (byte[]) object);
		}
		if (mode != 1) {
			return null;
		}
		if (object instanceof RangeSettings) return ((RangeSettings) object).toByteArray((byte) 104, start, end);
		throw new IllegalArgumentException();
	}

	static final void applyConfig(int offset, boolean refreshWorld, int buildAreaSize, int detailBoxZ, int guard) {
		// ~v == -1 holds only when v is 0. A zero setting resets MapLocation; any other value is
		// stored in OptionCache.value before the mode switch.
		if (~RenderPasses.state.setting.getValue(false) == -1) {
			MapLocation.resetState(false, 1295);
		} else {
			OptionCache.value = RenderPasses.state.setting.getValue(false);
			ModeSwitcher.switchMode(0, true, true);
		}
		applyCount++;
		SceneEntity2.dirty = refreshWorld;
		BuildArea.size = buildAreaSize;
		DetailBox.z = detailBoxZ;
		Viewport2.setOffset(offset);
		if (guard != -11493) {
			flagA = false;
		}
	}

	public static void releaseStatics(int guard) {
		levelSteps = null;
		sharedBuffer = null;
		int check = 92 / ((guard - 25) / 56);
	}

	public TerrainBlender() {
		super(1, false);
		// Thresholds start at zero, so black is the key colour until opcode 4 is read. With every
		// scale at 4096, matching pixels pass through unchanged by default.
		this.thresholds = new int[3];
		this.scaleF = 4096;
	}

	@Override
	final int[][] computeBlock(int row, boolean enabled) {
		blendCount++;
		if (!enabled) return null;
		// Channels are only recomputed when the slot lookup missed; on a hit the cached rows are
		// returned as they are.
		int[][] output = colorRowCache.getImageSlot(row, 3168);
		if (colorRowCache.missed) {
			int[][] input = getColorInput(-93, 0, row);
			int[] inRed = input[0];
			int[] inGreen = input[1];
			int[] inBlue = input[2];
			int[] outRed = output[0];
			int[] outGreen = output[1];
			int[] outBlue = output[2];
			// Pixels within tolerance of the threshold colour get scaled, the rest pass through
			for (int x = 0; ~Sampler.size < ~x; x++) {
				int redDiff = inRed[x];
				redDiff -= thresholds[0];
				if (!(~redDiff <= -1)) redDiff = -redDiff;
				if (redDiff > tolerance) {
					outRed[x] = inRed[x];
					outGreen[x] = inGreen[x];
					outBlue[x] = inBlue[x];
				} else {
					int greenDiff = inGreen[x];
					greenDiff -= thresholds[1];
					if (!(~greenDiff <= -1)) greenDiff = -greenDiff;
					if (~greenDiff < ~tolerance) {
						outRed[x] = inRed[x];
						outGreen[x] = inGreen[x];
						outBlue[x] = inBlue[x];
					} else {
						int blueDiff = inBlue[x];
						blueDiff -= thresholds[2];
						if (blueDiff < 0) blueDiff = -blueDiff;
						if (tolerance < blueDiff) {
							outRed[x] = inRed[x];
							outGreen[x] = inGreen[x];
							outBlue[x] = inBlue[x];
						} else {
							// Multiplying by a scale and shifting right by 12 treats 4096 as 1.0:
							// a red of 2048 with minLimit 2048 becomes 1024.
							outRed[x] = ((inRed[x] * minLimit) >> 12);
							outGreen[x] = ((inGreen[x] * scaleG) >> 12);
							outBlue[x] = ((inBlue[x] * scaleF) >> 12);
						}
					}
				}
			}
		}
		return output;
	}

	@Override
	final void readSettings(boolean flag, ByteBuffer stream, int opcode) {
		// Opcode 0 sets the tolerance, 1 the blue scale, 2 the green scale, 3 the red scale and 4
		// the key colour. Other opcodes change nothing but still reach the counter.
		int key = opcode;
		if (~key != -1) {
			if (key != 1) {
				if (key != 2) {
					if (key != 3) {
						if (key == 4) {
							// Each byte of the 24-bit colour is shifted left by four to match the
							// 0 to 4080 channel range: 0x804020 gives red 2048, green 1024 and
							// blue 512.
							int color = stream.readMedium();
							thresholds[1] = BitOps.and(color >> 4, 4080);
							thresholds[2] = BitOps.and(color, 255) << 4;
							thresholds[0] = BitOps.and(color, 16711680) >> 12;
						}
					} else minLimit = stream.readShort();
				} else scaleG = stream.readShort();
			} else scaleF = stream.readShort();
		} else tolerance = stream.readShort();
		if (flag) {
			applyConfig(-43, false, 13, 77, 8);
		}
		callCount++;
	}
}
