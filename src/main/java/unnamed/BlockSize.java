package unnamed;

/** Side, in tiles, of the blocks the minimap is drawn in; 104 is a whole number of them. */
class BlockSize {
	static int size = 8;
}
