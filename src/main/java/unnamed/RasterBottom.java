package unnamed;

class RasterBottom {
	static int limit;
}
