package unnamed;

class TileBoundsZ {
	static int max;
}
