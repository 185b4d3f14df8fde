package unnamed;

class ExtraCaches {
	static LinkedCache cache = new LinkedCache(64);
}
