package unnamed;

class Events {
	static DrawCommand DEFAULT_USAGE = TerrainBlender.sharedBuffer;
}
