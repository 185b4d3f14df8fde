package unnamed;

/**
 * A shared array that GL calls write generated object names into.
 */
class GlScratch {
	static int[] intBuffer = new int[1];
}
