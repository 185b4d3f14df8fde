package unnamed;

class SecondaryCaches {
	static LinkedCache cache = new LinkedCache(64);
}
