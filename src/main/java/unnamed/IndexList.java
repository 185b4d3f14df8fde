package unnamed;

/**
 * Holder of index lists and of the pending sprite.
 */
public class IndexList {
	static int[] entries;
	static int[] indexes;
	static int[] indices;
	static Object activeList;
	static Object pendingSprite;
}
