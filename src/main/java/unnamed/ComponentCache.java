package unnamed;

/** A per-friend value kept beside the friend names, up to 200 entries. */
class ComponentCache {
	static int[] entries = new int[200];
}
