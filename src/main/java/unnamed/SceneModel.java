package unnamed;

/**
 * Lookup of a tile's ground decoration, the fourth kind of location beside the wall
 * (BoxBlurEffect.getWorldTile), the wall decoration (Minimap.getLocation) and the interactive
 * locations (EntityBase2.getInteractive).
 */
class SceneModel {
	/** The ground decoration on the tile, or null when the tile is empty or has none. */
	static final SceneLocation getGroundDecoration(int plane, int x, int y) {
		TextureBuilder tile = Display.tiles[plane][x][y];
		return tile == null ? null : tile.colorTable;
	}
}
