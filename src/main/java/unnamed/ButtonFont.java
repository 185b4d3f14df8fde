package unnamed;

class ButtonFont {
	static CacheBuffer loaderCache;
	static IntPair clickChannel = new IntPair(92, 8);
	static int red;
}
