package unnamed;

/**
 * Holder of the loaded map's extent in tiles along y, and whether the extra tile option is offered.
 */
class RenderConfig2 {
	static int sizeY;
	static boolean extraOptionEnabled;
}
