package unnamed;

class SpareCounter {
	static int spareCount;
}
