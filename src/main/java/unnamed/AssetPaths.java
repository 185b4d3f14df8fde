package unnamed;

class AssetPaths {
	static String prefix;
}
