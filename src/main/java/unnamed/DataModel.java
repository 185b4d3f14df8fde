package unnamed;

/**
 * A named, searchable definition loaded by ResourceCache; and the holder of the item table, a
 * scene cache and a ring of recent keys.
 */
public class DataModel {
	static HashTable items = new HashTable(64);
	static CacheTable sceneCache;
	static int[] values;
	ResourceCache loader;
	boolean searchable;
}
