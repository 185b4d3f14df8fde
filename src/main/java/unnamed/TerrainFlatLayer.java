/*
 * Thresholds a monochrome input. Each uncached row maps values inside the inclusive range from
 * minLimit to maxLimit to 4096 and all others to 0; both bounds are read from the settings stream.
 */
package unnamed;

public class TerrainFlatLayer extends BaseFilter {

	static int callCount;
	static int blendCount;
	static ArchiveGroup sharedCache;
	static int fetchCount;
	static IntPair cacheStore;
	static int applyCount;
	private int minLimit = 0;
	private int maxLimit = 4096;

	static {
		callCount = 0;
		cacheStore = new IntPair(8, -1);
	}

	public static void clearCaches(byte guard) {
		sharedCache = null;
		cacheStore = null;
		if (guard != 100) {
			sharedCache = null;
		}
	}

	public TerrainFlatLayer() {
		super(1, true);
	}

	@Override
	final int[] computeRow(int guard, int row) {
		fetchCount++;
		int[] output = monoRowCache.getPixels(27356, row);
		if (monoRowCache.changed) {
			int[] input = getMonochromeInput(row, 0, 0);
			// Full value inside [minLimit, maxLimit], zero outside
			for (int x = 0; ~Sampler.size < ~x; x++) {
				int value = input[x];
				// ~a >= ~b means a <= b, so with bounds 1000 and 3000 an input of 3000 gives 4096
				// and 3001 gives 0.
				output[x] = ~minLimit >= ~value && ~maxLimit <= ~value ? 4096 : 0;
			}
		}
		// The row is computed and cached before a low guard makes the call return null.
		if (guard < 107) return null;
		return output;
	}

	@Override
	final void readSettings(boolean flag, ByteBuffer stream, int opcode) {
		// Opcode 0 reads minLimit and opcode 1 reads maxLimit; other opcodes are ignored.
		int key = opcode;
		if (~key != -1) {
			if (~key == -2) {
				maxLimit = stream.readShort();
			}
		} else minLimit = stream.readShort();
		if (!flag) {
			TerrainFlatLayer.blendCount++;
		}
	}
}
