package unnamed;

/**
 * A file request queued with the file server (StreamLoader.queueRequest); it is a RenderBase
 * request kept in ResourceStore's request table. Also the holder of a cache table.
 */
public class TaskFactory extends RenderBase {
	static CacheTable cacheTable;
}
