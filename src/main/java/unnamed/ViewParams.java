package unnamed;

class ViewParams {
	static TileFlags add = new TileFlags();
}
