package unnamed;

/**
 * A loading step of the start-up progress: its percentage range (base and current, optionally
 * capped) and the text shown with it.
 */
public class RangeTester {
	static RangeTester sentinel;
	static RangeTester completeStage;
	static int seedValue;
	int basePercent;
	int percent;
	boolean capped;
	boolean percentMode;
	String maxValue;

	/** This stage's place in the loading stage list (TileTable.tiles), or -1 when it is not in it. */
	final int getStageIndex(int guard) {
		if (TileTable.tiles != null) {
			for (int index = 0; index < TileTable.tiles.length; index++) {
				if (TileTable.tiles[index] == this) {
					return index;
				}
			}
		}
		return -1;
	}
}
