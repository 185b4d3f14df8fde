package unnamed;

/**
 * Static holder: the scene's tile grid of the current palette ([plane][x][y], set by
 * BrightnessFilter), the keyboard state, the refresh counter and the display mode.
 */
class Display {
	static TextureBuilder[][][] tiles;
	static RenderStateBase keyboard;
	static int frameCounter;
	static int displayMode;
}
