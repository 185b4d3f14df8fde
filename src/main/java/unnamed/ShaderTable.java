package unnamed;

/** Holder of the cache's index files, by store id (CacheLoader.createArchive hands one to each Surface). */
class ShaderTable {
	static Renderer3[] shaders;
}
