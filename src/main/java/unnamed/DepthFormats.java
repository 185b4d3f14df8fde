package unnamed;

class DepthFormats {
	static ObjectPool depth;
}
