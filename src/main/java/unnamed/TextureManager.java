package unnamed;

class TextureManager {
	static RangeTester[] stages;
}
