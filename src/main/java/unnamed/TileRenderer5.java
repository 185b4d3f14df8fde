package unnamed;

/**
 * Holder of the width of a view grid tile in pixels, the font used for loading and console text,
 * and the line-list primitive kind of the Direct3D toolkit.
 */
class TileRenderer5 {
	static int frameCount;
	static FontRenderer sharedPalette;
	static SceneUtils lineList = new SceneUtils();
}
