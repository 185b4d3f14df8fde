package unnamed;

/**
 * Holder of the sorted world list and two sweep values.
 */
public class EntityCache {
	static EntityNode[] entityArray;
	static boolean pendingFlush;
	static int sweepCount;
}
