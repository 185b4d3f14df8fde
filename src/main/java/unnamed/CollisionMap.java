package unnamed;

/**
 * Holder of the tile settings of the loaded map, [plane][x][y], as the map decoder writes them. A
 * tile with bit 2 set on plane 1 is a bridge: its plane 1 is drawn and walked as plane 0.
 */
class CollisionMap {
	static byte[][][] tileFlags;
	/** The mouse-leave trigger of a map area (type 16, between enter 15 and over 17; CameraUpdateBlock). */
	static TextureUploader inactiveText = new TextureUploader("", 16);
}
