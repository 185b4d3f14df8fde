package unnamed;

class FogParams {
	static TileFlags cachedBuffer = new TileFlags();
}
