package unnamed;

class ColorTable {
	static boolean[][] blendable;
}
