package unnamed;

/**
 * Static holder: the cutscene actors (read while BitFlagBase.flagB is 3), the four ISAAC seed
 * keys of the login handshake, the occluder z bounds and the option value of kind 5.
 */
class ClickTarget {
	static MobHolder[] targets;
	static MobHolder[] entries;
	static int[] sessionKeys;
	static int[] maxZ;
	static int target;
}
