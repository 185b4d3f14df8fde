/*
 * Holds six shared palette arrays; clearPalettes drops them whatever its argument.
 */
package unnamed;

public class TileBuffer {
	static int loadCount;
	static int[][] palettes;
	static {
		palettes = new int[6][];
	}

	public static void clearPalettes(boolean b) {
		if (!b) {
			palettes = null;
		}
		palettes = null;
	}
}
