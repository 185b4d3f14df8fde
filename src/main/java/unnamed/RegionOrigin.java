package unnamed;

class RegionOrigin {
	static int worldBaseX;
	static int baseX;
}
