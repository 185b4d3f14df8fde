/*
 * Builds an AudioMixer3 from a byte mask of x1 rows of width ty2, setting a run of cells to -1 in
 * each row and leaving the rest 0.
 */
package unnamed;

public class MaskBuilder2 {
	static RegistryEntry ENTRY;
	static int countA = 0;
	static SizeClass emptySprite = new SizeClass(107, 4);
	static int countB = 0;
	static int countC = 0;

	public static void clear(int i) { if (i < 16) { countC = -15; } emptySprite = null; }

	static final void resetState(byte guard) {
		CursorState.selectedIndex = -2;
		++countA;
		if (guard >= -1) { clear(-63); }
		EnvironmentPass.modeFlag = -2;
		TerrainSprite.fetchCount = 0;
	}

	static final AudioMixer3 buildMask(int tag, int[] tx1, PanelHost x2, int[] ty1, int x1, int ty2) {
		++countB;
		byte[] mask = new byte[x1 * ty2];

		for (int y = 0; x1 > y; ++y) {
			int offset = y * ty2 + ty1[y];

			// ~tx1[y] < ~x is x < tx1[y], so row y fills tx1[y] bytes from ty1[y]. For example,
			// ty2 8, ty1[1] 2 and tx1[1] 3 fill indices 10 to 12.
			for (int x = 0; ~tx1[y] < ~x; ++x) { mask[offset++] = -1; }
		}

		if (tag != 17787) { countC = 5; }

		return new AudioMixer3(x2, ty2, x1, mask);
	}
}
