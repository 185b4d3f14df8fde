package unnamed;

class FogParams {
	static TileFlags cachedBuffer;
}
