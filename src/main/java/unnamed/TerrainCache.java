package unnamed;

class TerrainCache {
	static byte[][] data;
}
