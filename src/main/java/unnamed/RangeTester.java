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
	 * The loading stage list (TileTable.tiles), in the order their data needs, each with the part
	 * of the loading bar it fills (LocalState.getPercent does each stage's work): the file lists
	 * (the master index, the archives and every reference table), the defaults, the sprite ids,
	 * the fonts, the Huffman table, the options, the definition loaders, the toolkit with its
	 * fonts and sprites, then completeStage and the closing sentinel. The repo holds no text for
	 * them: each shows its percentage alone.
	 */
	static final RangeTester[] createAll(byte guard) {
		int[] ends = { 10, 15, 20, 40, 45, 50, 90, 100 };
		LocalizedText none = new LocalizedText(new String[] { "" });
		RangeTester[] stages = new RangeTester[ends.length + 2];
		for (int index = 0; index < ends.length; index++) {
			stages[index] = new RangeTester();
			stages[index].basePercent = index == 0 ? 0 : ends[index - 1];
			stages[index].percent = ends[index];
			stages[index].percentMode = true;
			stages[index].suffixed = true;
			stages[index].labelTable = stages[index].textTable = none;
		}
		completeStage = stages[ends.length] = new RangeTester();
		sentinel = stages[ends.length + 1] = new RangeTester();
		completeStage.percent = 100;
		completeStage.labelTable = completeStage.textTable = sentinel.labelTable = sentinel.textTable = none;
		return stages;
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
