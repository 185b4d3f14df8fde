package unnamed;

/**
 * A thing drawn in the scene: its position (512 units a tile, worldY the height), its plane and
 * the plane its walk checks use, and the slots the scene renderer calls on every kind of entity.
 */
abstract class Actor extends LinkedNode {
	static int updateCounter;
	static float floatConstant;
	/** Round-trip measurements: to the current world's server (GameLoop) and to the world list's addresses (NodeList2.refreshSprites). */
	static PingService menuEntry = new PingService();
	static PingService loader = menuEntry;

	int worldX;
	int worldY;
	int worldZ;
	byte plane;
	byte level;
	/** The next actor in the draw list it is queued in. */
	Actor anAnimable5941;
	/** Projected screen position and depth; a depth of -1 leaves the actor out of the frame. */
	int anInt5938;
	int anInt5946;
	int depth;
	int distance;
	boolean drawFlag;
	int priority;
	boolean showBounds;
	/** Queued on a scene worker's RequestQueue ahead of the normal order (enqueueUrgent) or not (enqueueNormal). */
	boolean urgent;
	/** Set on an actor leaving the scene: the worker that dequeues it unlinks it instead of drawing it. */
	boolean pendingRemoval;
	/**
	 * The first tile the actor covers (SceneEntity4 keeps its rectangle from here); an actor that
	 * covers no tile rectangle leaves it 0 (LazyModel derives such an actor's tile from its
	 * position). The scene workers hand it to PlayerActions.listener with each actor drawn.
	 */
	short tileX;
	short tileY;

	/**
	 * Takes an actor that is leaving the scene out of the draw list it is queued in (WorkerThread,
	 * for an actor marked pendingRemoval) instead of drawing it through context.
	 */
	final void unlink(RenderContext context, int check) {
		this.unlink(false);
	}

	abstract boolean canWalkTo(byte check, RenderContext context);

	/** Transparent actors are drawn after the levels, far to near. */
	abstract boolean isTransparent(int check);

	abstract boolean isVisibleTile(int check);

	abstract int getPathCost(ColorPalette[] lights, int check);

	abstract void reset(int check);

	abstract void unusedUpdate(int x, boolean flag, RenderContext context, int y, byte check, int z, Actor other);

	abstract Circle getOutline(RenderContext context, int check);

	abstract SceneRenderer2 buildModel(int check, RenderContext context);

	abstract boolean isReady(int check);

	abstract boolean isInteractive(byte check);

	abstract boolean testHit(int x, int y, boolean clip, RenderContext context);

	/** The size the draw's depth layers take it at (check -21, ArchiveCache.enqueueEntity). */
	abstract int getRadius(byte check);

	/** The shift that widens its hit test's radius (SceneRenderer2.tryLayerHit): none but a ground item's. */
	int getMaxHeight(byte check) {
		return 0;
	}

	abstract int getTileHeight(int check);

	abstract void applyEffects(RenderContext context, int check);

	/** Puts the lights that reach tile (tileX, tileZ) of this actor's level into lights; returns their count. */
	final int computePathCost(int check, ColorPalette[] lights, int tileZ, int tileX) {
		return this.addTileLights(lights, 0, tileX, tileZ);
	}

	/**
	 * Adds the lights of tile (tileX, tileZ) not yet in lights[0..count) and returns the new count.
	 * A tile holds up to four light ids (the SoundFilter.filters index plus one) in the 16-bit slots
	 * of GameSync.regionFlags, as TileRegistry.registerEntry packs them.
	 */
	final int addTileLights(ColorPalette[] lights, int count, int tileX, int tileZ) {
		for (long cell = GameSync.regionFlags[this.level][tileX][tileZ]; cell != 0L && count < lights.length; cell >>>= 16) {
			int id = (int) (cell & 65535L);
			if (id != 0) {
				ColorPalette light = SoundFilter.filters[id - 1].output;
				int i = 0;
				while (i < count && lights[i] != light) {
					i++;
				}
				if (i == count) {
					lights[count++] = light;
				}
			}
		}
		return count;
	}
}
