package unnamed;

class GridBounds {
	static int range;
}
