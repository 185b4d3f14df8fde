package unnamed;

/**
 * Maps a texture combine mode to its GL combine function: 0 replace, 1 modulate, 2 add,
 * 3 add signed, 4 interpolate, 5 dot3.
 */
class CombineModes {
	private static final int[] GL_FUNCTIONS = { 7681, 8448, 260, 34164, 34165, 34478 };

	static final int toGl(int mode, int guard) {
		if (mode < 0 || mode >= GL_FUNCTIONS.length) {
			throw new IllegalArgumentException();
		}
		return GL_FUNCTIONS[mode];
	}
}
