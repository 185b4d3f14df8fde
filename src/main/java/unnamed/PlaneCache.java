package unnamed;

class PlaneCache {
	static Rasterizer2[] cache;
}
