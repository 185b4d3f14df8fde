package unnamed;

class TileState {
	static int current;
	static int initial;
}
