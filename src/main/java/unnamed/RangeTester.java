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
	/** The text shown while this stage runs (GameLoop.updateFrame). */
	LocalizedText labelTable;
	/** The text shown for this stage once it has finished. */
	LocalizedText textTable;
	/** Whether the shown text gets the percentage and "%" appended. */
	boolean suffixed;

	/**
	 * The loading stage list (TileTable.tiles): the file lists (the update server's master index
	 * and every archive's reference table, LocalState.getPercent), completeStage and the closing
	 * sentinel.
	 */
	static final RangeTester[] createAll(byte guard) {
		RangeTester fileLists = new RangeTester();
		fileLists.percent = 10;
		fileLists.percentMode = true;
		fileLists.suffixed = true;
		fileLists.labelTable = new LocalizedText(new String[] { "Loading file lists - " });
		fileLists.textTable = new LocalizedText(new String[] { "Loaded file lists" });
		completeStage = new RangeTester();
		sentinel = new RangeTester();
		return new RangeTester[] { fileLists, completeStage, sentinel };
	}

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

	/**
	 * Age pass of the periodic cache sweep (CameraPath calls it with 5 beside the other caches'
	 * sweeps). This class holds no cache of its own, so there is nothing to age.
	 */
	static final void apply(byte guard, int limit) {
	}
}
