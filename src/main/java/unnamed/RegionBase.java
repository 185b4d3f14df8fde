package unnamed;

class RegionBase {
	static int originZ;
}
