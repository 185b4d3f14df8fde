package unnamed;

class SpareCounters {
	static int spareCounterH;
}
