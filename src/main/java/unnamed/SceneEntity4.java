package unnamed;

/**
 * A scene actor that covers a rectangle of tiles: tileX..boundsMaxX by tileY..boundsMaxY.
 * Locations, projectiles and mobs are ones.
 */
abstract class SceneEntity4 extends Actor {
	/** Set once the scene settings have been read. */
	static boolean loaded;

	short tileX;
	short tileY;
	short boundsMaxX;
	short boundsMaxY;
	/** Objects standing on this one are drawn at its height. */
	boolean raisesObjects;
	int edgeMode;

	SceneEntity4() {
	}

	SceneEntity4(int x, int y, int z, int plane, int level, int minTileX, int minTileY, int maxTileX, int maxTileY,
			boolean solid, int type) {
		this.worldX = x;
		this.worldY = y;
		this.worldZ = z;
		this.plane = (byte) plane;
		this.level = (byte) level;
		this.tileX = (short) minTileX;
		this.tileY = (short) minTileY;
		this.boundsMaxX = (short) maxTileX;
		this.boundsMaxY = (short) maxTileY;
	}

	/** Recomputes the tile rectangle from the position (TerrainNoiseBlender.placeTile); a location's stays as built. */
	void updateBounds(int check) {
	}
}
