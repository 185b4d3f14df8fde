package unnamed;

class RegionState {
	static int regionId;
}
