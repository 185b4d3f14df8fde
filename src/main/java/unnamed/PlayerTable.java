package unnamed;

/**
 * The players known to the client, by player index; slot 0 is never used.
 */
class PlayerTable {
	static Player[] players = new Player[2048];
	/** The one-byte packet sent when ShowFlag.value changes (GameLoop). Its opcode is not in the repo: never set. */
	static IntPair pool = TimerState.calendar;
	/** Per scene worker: the width of its screen partition, which starts at ModelCacheLoader.cachedIndices[slot] (TimerState.findIndex); nothing in the repo fills either yet. */
	static int[] playerIndexes;
}
