package unnamed;

class RegionLocations {
	static byte[][] data;
}
