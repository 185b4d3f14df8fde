package unnamed;

abstract class ShapeBase {
	static RegistryEntry ENTRY;
	static RegistryEntry SECOND_ENTRY;
	static byte[][] tileData = new byte[1000][];
	static int loadedCount;
	static int frameCount;
	static SizeClass lookupTable = new SizeClass(138, -1);
	static int[] tileFlags;
	static SizeClass cacheTable;
	static boolean ready = true;
	static boolean stateChanged;
	protected int originX;
	protected int originY;
	protected int plane;

	static {
		cacheTable = new SizeClass(109, 10);
	}

	/**
	 * 
	 * @param clearLookup
	 *            :if true lookup will be cleaned
	 */
	public static void reset(boolean clearLookup) {
		// lookupTable ends up null whether or not clearLookup is set.
		tileData = null;
		if (clearLookup) {
			lookupTable = null;
		}
		cacheTable = null;
		lookupTable = null;
		tileFlags = null;
	}

	/**
	 * Fills the region table from the queued region copies and looks up the
	 * file ids of every referenced map square.
	 * 
	 * @param p0
	 *            first plane to reset
	 */
	static final void loadRegions(int p0) {
		LinkedCache.DEFAULT_WINDOW = -1;
		TerrainNoiseBlender.seedBase = -1;
		loadedCount++;
		SceneTile.loadRegion(0);
		// ~plane > -5 keeps planes below 4; the grid's width and height are offsetX and offsetY
		// counted in 8-tile chunks.
		for (int plane = p0; ~plane > -5; plane++) {
			for (int x = 0; ~(ModelBuffer.offsetX >> 3) < ~x; x++) {
				for (int y = 0; ~y > ~(EntityNode.offsetY >> 3); y++) {
					MapCache.regions[plane][x][y] = -1;
				}
			}
		}
		for (SceneRenderer3 mapLike = (SceneRenderer3) ArbTexturePass.cachedBuffer
				.getFirst(65280); mapLike != null; mapLike = (SceneRenderer3) ArbTexturePass.cachedBuffer
						.next(16776960 + p0)) {
			int t = mapLike.rotation;
			// Odd rotations (1 and 3) swap the axes when writing into the grid.
			boolean b = ~(t & 1) == ~1;
			int rowOffset = 0;
			int columnStart = 0;
			int chunkX = mapLike.sourceX >> 3;
			int chunkY = mapLike.sourceY >> 3;
			int destX = mapLike.destX;
			int destY = mapLike.destY;
			int rX = mapLike.sourcePlane;
			int p = mapLike.destPlane;
			int w = mapLike.width;
			int h = mapLike.length;
			int dx = 1;
			int dy = 1;
			// Rotation picks the walk. 0 steps +x,+y from the corner; 1 starts x at w-1 and steps
			// down; 2 reverses both axes; 3 starts the row offset at h-1 and steps down.
			if (t != 1) {
				if (t != 2) {
					if (~t == -4) {
						dx = 1;
						rowOffset = h - 1;
						dy = -1;
					}
				} else {
					dy = -1;
					dx = -1;
					columnStart = w - 1;
					rowOffset = h - 1;
				}
			} else {
				dx = -1;
				columnStart = w - 1;
			}
			for (int y = chunkY; y < h + chunkY; y++) {
				int x = columnStart;
				for (int sourceX = chunkX; w + chunkX > sourceX; sourceX++) {
					if (b) {
						// Packs source plane from bit 24, source chunk x from bit 14, chunk y from
						// bit 3 and rotation from bit 1; plane 0, x 400, y 400, rotation 1 gives
						// 6556802.
						MapCache.regions[p][destX + rowOffset][destY + x] = (rX << 24)
								+ (sourceX << 14) + (y << 3) + (t << 1);
					} else {
						MapCache.regions[p][x + destX][rowOffset + destY] = (t << 1)
								+ (sourceX << 14) + (rX << 24) + (y << 3);
					}
					x += dx;
				}
				rowOffset += dy;
			}
		}
		// Every table is sized by regionKeys.length, so the number of distinct squares found below
		// must not exceed it.
		int regionCount = WorldState.regionKeys.length;
		tileFlags = new int[regionCount];
		EntityRenderer.pathBuffer = new int[regionCount];
		SessionData.mapData = new byte[regionCount][];
		PixelImageProducer.pixelBuffer = new int[regionCount];
		TerrainCache.data = null;
		Viewport.buffers = new byte[regionCount][];
		WidgetKindInput.entries = new byte[regionCount][];
		MapGroupTable.ids = new int[regionCount];
		SoundOutput.entries = new int[regionCount];
		RegionDecoder.current = null;
		RegionLocations.data = new byte[regionCount][];
		int count = 0;
		for (SceneRenderer3 mapLike = (SceneRenderer3) ArbTexturePass.cachedBuffer
				.getFirst(65280); mapLike != null; mapLike = (SceneRenderer3) ArbTexturePass.cachedBuffer
						.next(16776960)) {
			// Java uses only the low five bits of a shift count, so this shifts by 3, like the y
			// line.
			int x0 = mapLike.sourceX >>> -2127211805;
			int y0 = mapLike.sourceY >>> 3;
			int x1 = x0 + mapLike.width;
			// An end on an exact square boundary is pulled back one chunk: chunk x 400 with width
			// 8 ends at 408, becomes 407, and covers only square 50.
			if (~(x1 & 7) == -1) {
				x1--;
			}
			x1 >>>= 3;
			int y1 = mapLike.length + y0;
			if (~(7 & y1) == -1) {
				y1--;
			}
			y1 >>>= 3;
			for (int x = x0 >>> 3; x1 >= x; x++) {
				for (int y = y0 >>> 3; y <= y1; y++) {
					// The key packs square x above 8 bits of y, so square (50, 50) gives 12850;
					// the linear search skips squares already seen.
					int key = (x << 8) | y;
					boolean exists = false;
					for (int p = 0; p < count; p++) {
						if (~key == ~EntityRenderer.pathBuffer[p]) {
							exists = true;
							break;
						}
					}
					if (!exists) {
						EntityRenderer.pathBuffer[count] = key;
						MapGroupTable.ids[count] = Archives.mapArchive.indexOfName("m" + x + "_" + y, (byte) 119);
						tileFlags[count] = Archives.mapArchive.indexOfName("l" + x + "_" + y, (byte) 23);
						SoundOutput.entries[count] = Archives.mapArchive.indexOfName("um" + x + "_" + y, (byte) 120);
						PixelImageProducer.pixelBuffer[count] = Archives.mapArchive.indexOfName("ul" + x + "_" + y,
								(byte) 121);
						count++;
					}
				}
			}
		}
		// The key array moves to the map loader's keys and leaves the received keys empty.
		RegionIndex.tileSlots = WorldState.regionKeys;
		WorldState.regionKeys = null;
		SceneUpdater.updateScene(false, ModelBuffer.offsetX >> 4, 12,
				EntityNode.offsetY >> 4, (byte) -36);
	}

	/**
	 * Writes the changed setting values to file "2".
	 */
	static final void clearStatics(byte p) {
		ShapeBase.frameCount++;
		CacheFile v = null;
		try {
			v = ComponentHolder.open(-15, "2");
			if (p < 114) {
				lookupTable = null;
			}

			// 3 header bytes plus 6 bytes per entry
			ByteBuffer buf = new ByteBuffer(SessionData.bytesCount * 6 + 3);
			buf.writeByte(1); // type
			buf.writeShort(SessionData.bytesCount);// size

			for (int i = 0; ModeTwoState.cache.length > i; i++) {
				if (CacheFile.dirtyFlags[i]) {
					buf.writeShort(i);// index
					buf.writeInt(ModeTwoState.cache[i]);// value
				}
			}
			v.write((byte) 76, buf.data, 0, buf.position);
		} catch (Exception e) {
		}

		// Closing runs in its own try, so the file is closed even when writing failed; errors in
		// both steps are ignored.
		try {
			if (v != null) {
				v.closeFile(true);
			}
		} catch (Exception e) {
		}
		AdState.lastState = RenderHelper.currentTimeAdjusted(false);
		Rasterizer2.changed = false;
	}

	ShapeBase(int x, int y, int p) {
		this.plane = p;
		this.originY = y;
		this.originX = x;
	}

	/**
	 * 
	 * Render Shape
	 * 
	 * @param dx
	 *            :x
	 * @param dy
	 *            :y
	 * @param mode
	 *            :render mode
	 */
	abstract void render(int dx, int dy, int mode);

	abstract void renderOverlay(int lx, int ly, int b);

	/**
	 * Render shadow of shape
	 */
	abstract void renderShadow(int dx, int dy, int zoom);
}
