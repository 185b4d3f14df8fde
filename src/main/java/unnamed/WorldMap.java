package unnamed;

class WorldMap {
	static int zoom;
}
