package unnamed;

/**
 * Holder of a cache table.
 */
public class TaskFactory {
	static CacheTable cacheTable;
}
