/*
 * Keeps three low-bit masks, 11, 14 and 16 bits wide, and a hook that resets terrain sprites and
 * clears ArchiveCache3.disabled.
 */
package unnamed;

public class InputMasks {
	static int updateCount;
	static int sentinel = 0;
	static int pendingCount;
	static int[] masks = new int[] { 2047, 16383, 65535 };

	public static void clearMasks(int unused) {
		masks = null;
	}

	static final void resetInputs(int i) {
		TerrainSprite.resetAll(-1);
		updateCount++;
		ArchiveCache3.disabled = false;
	}
}
