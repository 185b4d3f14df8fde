package unnamed;

/**
 * The map base in tiles on the Y axis: a scene Y plus offset gives the world Y.
 */
class MapOffsetY {
	static int offset;
	static int tileOffset;
	static int baseX;
	static int extraRows;
}
