package unnamed;

class AssetNames {
	/**
	 * Platform file name of a native resource, such as "libname.so" on Linux or "name.dll" on
	 * Windows.
	 */
	static final String resolve(int guard, String resourceName) {
		return System.mapLibraryName(resourceName);
	}
}
