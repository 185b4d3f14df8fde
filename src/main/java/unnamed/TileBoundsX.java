package unnamed;

class TileBoundsX {
	static int max;
}
