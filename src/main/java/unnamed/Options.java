package unnamed;

/**
 * Holder of the current preferences and of a cycle count and mode.
 */
public class Options {
	static RankCompare current;
	static int cycleCount;
	static int mode;
}
