package unnamed;

class AuxCaches {
	static LinkedCache cache = new LinkedCache(64);
}
