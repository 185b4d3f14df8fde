package unnamed;

class RegionOffsetX {
	static int baseX;
}
