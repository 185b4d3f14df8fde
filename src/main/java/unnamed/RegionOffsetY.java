package unnamed;

class RegionOffsetY {
	static int baseY;
}
