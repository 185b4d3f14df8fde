package unnamed;

/** Base (unboosted) level of each skill, worked out from its experience. */
class BaseLevels {
	static int[] levels = new int[25];
}
