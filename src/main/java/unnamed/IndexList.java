package unnamed;

/**
 * Holder of index lists and of the pending sprite.
 */
public class IndexList {
	/** The players in view by index, the local player first (RegionLoader.lastState of them). */
	static int[] indices = new int[2048];
	static Object activeList;
	static Object pendingSprite;
}
