package unnamed;

class BSource {
	static String cachedName;
	static int lastIndex;
}
