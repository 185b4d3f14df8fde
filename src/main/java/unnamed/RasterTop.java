package unnamed;

class RasterTop {
	static int minY;
}
