package unnamed;

class RegionCoords {
	static int baseY;
}
