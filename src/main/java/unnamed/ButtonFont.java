package unnamed;

class ButtonFont {
	static CacheBuffer loaderCache;
	static IntPair clickChannel;
	static int red;
}
