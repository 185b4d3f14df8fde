package unnamed;

class GroundItemStats {
	static int useOptionCount;
}
