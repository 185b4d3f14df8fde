package unnamed;

/**
 * Holder of the current preferences and of a base coordinate, cycle count and mode.
 */
public class Options {
	static RankCompare current;
	static int baseY;
	static int cycleCount;
	static int mode;
}
