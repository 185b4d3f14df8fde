package unnamed;

/**
 * Holder of a cache table. (The file request and the routines once called through this name are
 * BufferedResource's.)
 */
public class TaskFactory {
	static CacheTable cacheTable;
}
