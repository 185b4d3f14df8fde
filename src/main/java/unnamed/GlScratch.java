package unnamed;

/**
 * Shared arrays that GL queries write their results into.
 */
class GlScratch {
	/** Slot 0 takes a query's status and slot 1 a log length. */
	static int[] paramBuffer = new int[2];
	/** Takes one generated object name. */
	static int[] intBuffer = new int[1];
}
