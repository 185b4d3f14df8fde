package unnamed;

/**
 * Per-level tile settings flags, indexed [level][x][y].
 */
class AccessRuleB {
	static byte[][][] flags;
	static byte[][][] tileFlags;
}
