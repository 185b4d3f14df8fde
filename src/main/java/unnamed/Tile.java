package unnamed;

class Tile {
	static int marker;
	static int renderCycle;
}
