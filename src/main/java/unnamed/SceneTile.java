/*
 * An actor fixed to a scene tile. Its tile coordinates come from worldX and worldZ shifted right
 * by EntryCache.lastValue. The instance methods read the visibility grid, check paths, and choose
 * which tile a path cost is computed from using tileFlag. Static helpers set the scene mode and
 * session, and loadRegion reallocates every scene grid when the size id changes.
 */
package unnamed;

abstract class SceneTile extends Actor implements Slot {

	@Override
	final boolean isVisibleTile(int dummy) {
		tickW++;
		if (dummy != 0) {
			currentFrame = null;
		}
		return VisibilityGrid.visibility[-ViewerX.tile + ((worldX >> EntryCache.lastValue) + ViewRange.radius)][ViewRange.radius + -ViewerZ.tile + (worldZ >> EntryCache.lastValue)];
	}

	@Override
	final boolean canWalkTo(byte above, RenderContext rc) {
		if (above != 59) {
			tileFlag = -17;
		}
		tickY++;
		int tileX = worldX >> EntryCache.lastValue;
		int tileZ = worldZ >> EntryCache.lastValue;
		return PathNode.isPathClear(tileZ, tileX, (byte) -125, getOutline(rc, -105), tileZ, tileX, level);
	}

	@Override
	final int getPathCost(ColorPalette[] pathfinder, int direction) {
		tickV++;
		int tileX = worldX >> EntryCache.lastValue;
		if (direction != 1)
			return 71;
		int tileZ = worldZ >> EntryCache.lastValue;
		// index into the mask table from the viewer's position relative to this tile
		int quadrant = 0;
		if (ViewerX.tile == tileX)
			quadrant++;
		else if (~ViewerX.tile > ~tileX)
			quadrant += 2;
		if (~tileZ != ~ViewerZ.tile) {
			if (~ViewerZ.tile < ~tileZ)
				quadrant += 6;
		} else
			quadrant += 3;
		int mask = DirectionMasks.masks[quadrant];
		if (~(tileFlag & mask) != -1)
			return computePathCost(-23024, pathfinder, tileZ, tileX);
		if (~tileFlag == -2 && tileX > 0)
			return computePathCost(-23024, pathfinder, tileZ, -1 + tileX);
		if (tileFlag == 4 && TileBoundsX.max >= tileX)
			return computePathCost(-23024, pathfinder, tileZ, tileX + 1);
		if (~tileFlag == -9 && tileZ > 0)
			return computePathCost(-23024, pathfinder, -1 + tileZ, tileX);
		if (~tileFlag == -3 && ~TileBoundsZ.max <= ~tileZ)
			return computePathCost(-23024, pathfinder, 1 + tileZ, tileX);
		if (~tileFlag == -17 && ~tileX < -1 && tileZ <= TileBoundsZ.max)
			return computePathCost(-23024, pathfinder, 1 + tileZ, -1 + tileX);
		if (tileFlag == 32 && tileX <= TileBoundsX.max && TileBoundsZ.max >= tileZ)
			return computePathCost(-23024, pathfinder, tileZ + 1, 1 + tileX);
		if (~tileFlag == -129 && ~tileX < -1 && tileZ > 0)
			return computePathCost(-23024, pathfinder, -1 + tileZ, tileX - 1);
		if (~tileFlag == -65 && TileBoundsX.max >= tileX && tileZ > 0)
			return computePathCost(direction ^ 0xffffa611, pathfinder, -1 + tileZ, tileX + 1);
		throw new RuntimeException("");
	}

	static final void setFrame(int dummy, HuffmanCodec frame) {
		GlobalState.session = frame;
		if (dummy >= -106) {
			currentFrame = null;
		}
		tickC++;
	}

	/**
	 * Passes the circle's width, offset span and height, measured as max minus min, to the
	 * rectangle visibility test. A null circle returns false.
	 */
	final static boolean isVisibleTo(Circle method, byte dummy) {
		tickA++;
		if (method == null)
			return false;
		if (dummy < 91)
			regionTable = null;
		return Marker.isRectVisible(-method.minX + method.maxX, (-method.minOffset + method.maxOffset), method.minX, 255, method.minY, method.minOffset, (method.maxY - method.minY));
	}

	final static void setMode(int mode, boolean dummy) {
		tickX++;
		SceneMode.current = mode;
		if (dummy == false) {
			currentFrame = null;
		}
	}

	public static void resetFrame(int dummy) {
		currentFrame = null;
		if (dummy > -31) {
			loadRegion(59);
		}

		regionTable = null;
	}

	/**
	 * dummy is a size id that indexes LoginSlot.sizeTable, and nothing happens when it equals the
	 * last id loaded. One size is copied to every dimension field. The world caches are cleared
	 * before the grids are rebuilt. Region grids count 8-tile chunks, so size 104 gives 13. lastId
	 * is written last, so a call that throws partway is redone next time.
	 */
	static final void loadRegion(int dummy) {
		if (dummy != ModelCacheLoader.lastId) {
			SceneSizeX.size = SceneSizeY.size = ModelBuffer.offsetX = MapSize.sizeX = SceneBounds.sizeX = EntityNode.sizeX = EntityNode.mapHeight = EntityNode.sizeY = EntityNode.sizeZ = EntityNode.offsetY = EntityNode.gridWidth = EntityNode.upperBound = EntityNode.viewHeight = RenderConfig2.sizeY = ViewOffsetsWidth.width = SceneWidth.tiles = SceneLength.tiles = LoginSlot.sizeTable[dummy];
			ResetState.clearWorldCaches();
			MapCache.regions = new int[4][SceneSizeX.size >> 3][SceneSizeY.size >> 3];
			TileGrid.cells = new int[SceneSizeX.size][SceneSizeY.size];
			ChannelStore.savedChannels = new int[SceneSizeX.size][SceneSizeY.size];

			for (int i = 0; ~i > -5; i++) {
				VarbitUpdater.slotArray[i] = GridFactory.createBuffer(SceneSizeX.size, SceneSizeY.size, (byte) 42);
			}

			ErosionFilter.tileData = new byte[4][SceneSizeX.size][SceneSizeY.size];
			CookieWriter.allocateTiles(SceneSizeX.size, -128, SceneSizeY.size, 4);
			SceneLoader2.loadScene(CacheUtil.streamBuffer, 18521, SceneSizeY.size >> 3, SceneSizeX.size >> 3);
			ModelCacheLoader.lastId = dummy;
		}
	}

	/**
	 * plane and stateCache are narrowed to byte and flag to short, so values outside those ranges
	 * wrap.
	 */
	SceneTile(int mx, int planeZ, int mz, int plane, int stateCache, int flag) {
		tileFlag = (short) flag;
		worldY = planeZ;
		this.plane = (byte) plane;
		worldZ = mz;
		worldX = mx;
		level = (byte) stateCache;
	}

	static int tickV;
	static int tickW;
	static int tickX;
	static int tickY;
	static int tickZ;
	static int tickA;
	static int tickB;
	static int tickC;
	/** Particle systems still running after the last SceneEntity3 update pass (printed with the stats). */
	static int state;

	static IntPair regionTable = new IntPair(47, 9);

	static LinkedNodeList currentFrame;

	protected short tileFlag;

	/** Whether the wall takes part in the neighbour merge (TileRenderer2). */
	public abstract boolean isActive(int check);
}
