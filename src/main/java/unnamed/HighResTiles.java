package unnamed;

/** Static holder: the scene tile grid of the high-resolution palette (BrightnessFilter.selectPalette). */
class HighResTiles {
	static TextureBuilder[][][] sourceTiles;
}
