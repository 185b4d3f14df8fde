package unnamed;

class DepthFormats {
	static ObjectPool depth = new ObjectPool(4);
}
