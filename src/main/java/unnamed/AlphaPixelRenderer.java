package unnamed;

class AlphaPixelRenderer {
	static OutputDispatch[] filteredSprites;
}
