package unnamed;

/**
 * A scene actor that covers a rectangle of tiles: tileX..boundsMaxX by tileY..boundsMaxY.
 * Locations, projectiles and mobs are ones.
 */
abstract class SceneEntity4 extends Actor {
	/** Set once the scene settings have been read. */
	static boolean loaded;
	/** Cleared with the game state (SoundPanEffect); nothing here reads it. */
	static Object buffer;

	short boundsMaxX;
	short boundsMaxY;
	/** Objects standing on this one are drawn at its height. */
	boolean raisesObjects;
	int edgeMode;

	/**
	 * The text a menu entry shows (ItemTable.drawEntry draws it, LayoutHelper.measureText measures
	 * it): its option label, then its target name after a space when it has one.
	 */
	static final String buildLabel(SceneHolder entry, byte check) {
		if (entry.name == null || entry.name.length() == 0) {
			return entry.label;
		}
		return entry.label + " " + entry.name;
	}

	SceneEntity4() {
	}

	/** In its callers' order: plane and level first, the tile rectangle as x from-to, then y from-to. */
	SceneEntity4(int plane, int level, int x, int y, int z, int minTileX, int maxTileX, int minTileY, int maxTileY,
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

	/** Whether the whole rectangle is hidden: PathNode.isPathClear, the rectangle form of the one-tile test. */
	@Override
	final boolean canWalkTo(byte check, RenderContext context) {
		return PathNode.isPathClear(this.tileY, this.boundsMaxX, (byte) -125, this.getOutline(context, -105),
				this.boundsMaxY, this.tileX, this.level);
	}

	/** Whether any tile of the rectangle is in view (the visibility grid is centred on the viewer's tile). */
	@Override
	final boolean isVisibleTile(int check) {
		int last = ViewRange.radius + ViewRange.radius;
		int minX = Math.max(0, this.tileX - Sentinel.stateCount + ViewRange.radius);
		int maxX = Math.min(last, this.boundsMaxX - Sentinel.stateCount + ViewRange.radius);
		int minZ = Math.max(0, this.tileY - RegionBase.originZ + ViewRange.radius);
		int maxZ = Math.min(last, this.boundsMaxY - RegionBase.originZ + ViewRange.radius);
		for (int x = minX; x <= maxX; x++) {
			for (int z = minZ; z <= maxZ; z++) {
				if (VisibilityGrid.visibility[x][z]) {
					return true;
				}
			}
		}
		return false;
	}

	/** Gathers the lights on every tile of the rectangle, each once; returns their count. */
	@Override
	final int getPathCost(ColorPalette[] lights, int check) {
		int count = 0;
		for (int x = this.tileX; x <= this.boundsMaxX; x++) {
			for (int z = this.tileY; z <= this.boundsMaxY; z++) {
				count = this.addTileLights(lights, count, x, z);
			}
		}
		return count;
	}

	/**
	 * Whether the model takes part in the neighbour merge (TileRenderer2); the locations that keep a
	 * shared model (SceneLocation2/3, as Slot) answer for it, a moving entity has none.
	 */
	public boolean isActive(int check) {
		return false;
	}
}
