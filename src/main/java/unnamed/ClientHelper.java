/*
 * Resolves sprite indices by name from an archive, runs a breadth-first path search for a two-tile
 * mover over a 128x128 window, and builds or fetches cached composite models. loadModel remaps
 * definition palette slots through faceIds and hashes the result with computeCrc. That hash is the
 * key into TextureLoader3.eventPool, and the model is rebuilt on a miss or a flag mismatch.
 * floodFillPath keeps its visited grid, distance grid and ring-buffer queue in static arrays of
 * other classes. It reports where it stopped through ChatFlags.reachedX and
 * SettingsUpdater.settingsVersion. Each static counter goes up once per call of its method.
 */
package unnamed;

public class ClientHelper extends BaseNode {

	static int spriteLoads;
	static int pathCalls;
	static NodeList2 modelCache = new NodeList2();
	static int stepCalls;
	static int lastFlag;
	/**
	 * Face ids indexed by a definition's colorPalette entries; a -1 entry is an empty slot, which
	 * loadModel skips both when checking readiness and when building sub-models.
	 */
	protected int[] faceIds = new int[]{ -1 };
	protected int[] scratch = new int[1];
	static int modelCalls;
	static int charCalls;
	static CacheTable spriteCache = new CacheTable(22);
	static int crcCalls;

	/**
	 * Each lookup stores the index found for one sprite name into a static field of another class;
	 * the byte argument differs per call and is passed through unchanged.
	 */
	static final void loadSprites(ArchiveGroup archive, int mode) {
		MinimapRenderer.resetCode = archive.indexOfName("hitbar_default", (byte) 39);
		spriteLoads++;
		TimerBar.spriteId = archive.indexOfName("timerbar_default", (byte) 46);
		HeadIconHolder.pkIconsSprite = archive.indexOfName("headicons_pk", (byte) 19);
		TileBuffer.loadCount = archive.indexOfName("headicons_prayer", (byte) 19);
		ToggleableState.countB = archive.indexOfName("hint_headicons", (byte) 45);
		SoundChannel.spare = archive.indexOfName("hint_mapmarkers", (byte) 5);
		CubeMapTexture.lastIndex = archive.indexOfName("mapflag", (byte) 97);
		ChatFlusher.crossSprite = archive.indexOfName("cross", (byte) 98);
		IntPair.matchCount = archive.indexOfName("mapdots", (byte) 127);
		HuffmanCodec.offset = archive.indexOfName("scrollbar", (byte) 117);
		if (mode != 1)
			loadSprites(null, 94);
		DefinitionLoader.resetCount = archive.indexOfName("name_icons", (byte) 103);
		LoadingState.floorShadowsSprite = archive.indexOfName("floorshadows", (byte) 100);
		Interpolator.compassSprite = archive.indexOfName("compass", (byte) 61);
		LevelMarker.otherLevelSprite = archive.indexOfName("otherlevel", (byte) 34);
		SceneHolder2.renderCount = archive.indexOfName("hint_mapedge", (byte) 20);
	}

	static int bitOr(int a, int b) {
		return a | b;
	}

	/**
	 * Returns -13 unless b is -115; otherwise maps the char through Base64Codec.decodeTable,
	 * giving -1 for any char at or beyond the table's length.
	 */
	static final int lookup(byte b, char i) {
		if (b != -115)
			return -13;
		charCalls++;
		if (i >= 0 && i < Base64Codec.decodeTable.length)
			return Base64Codec.decodeTable[i];
		return -1;
	}

	/**
	 * modelCache is always dropped, spriteCache only when code is -127.
	 */
	public static void clearCaches(int code) {
		modelCache = null;
		if (code == -127)
			spriteCache = null;
	}

	// Breadth-first search from the start tile over a 128x128 window, recording step directions and distances
	static final boolean floodFillPath(int startLevel, int startX, int sourceTileSize, int endX, int rotation, int mode, int sizeY, int endY, boolean flip, int startY, TileMap map) {
		// startX,startY sits at cell (64,64) of the window, and the grids are indexed by tile
		// minus baseX/baseY. A cell counts as visited when its DirectionMapper.dirs entry is
		// non-zero, so that grid must be zero everywhere except what this call writes; nothing
		// here clears it.
		pathCalls++;
		int centerX = 64;
		int centerY = 64;
		int baseX = startX - centerX;
		int baseY = startY - centerY;
		int x = startX;
		int y = startY;
		// 99 marks the start as visited with a value no step direction uses; its distance in
		// MapLocation.colorGrid is 0.
		DirectionMapper.dirs[64][64] = 99;
		MapLocation.colorGrid[64][64] = 0;
		int tx = 0;
		int readIndex = 0;
		// The queue is a ring of 4096 slots split across two arrays, x in SystemInfo.lookupTable
		// and y in GroundTile2.levelBits; tx is the write index, readIndex the read index, and the
		// loop ends when they meet.
		SystemInfo.lookupTable[tx] = x;
		if (flip)
			loadSprites(null, 37);
		GroundTile2.levelBits[tx++] = y;
		int[][] clipping = map.cells;
		while (tx != readIndex) {
			y = GroundTile2.levelBits[readIndex];
			x = SystemInfo.lookupTable[readIndex];
			int curX = x - baseX;
			int curY = y - baseY;
			// Masking with 4095 wraps the index, e.g. 4095 + 1 = 4096 becomes 0.
			readIndex = readIndex + 1 & 4095;
			// dx and dy convert the tile into the clipping grid's coordinates by subtracting
			// map.offsetY from x and map.offsetX from y.
			int dx = x + -map.offsetY;
			int dy = y + -map.offsetX;
			// The arrival test depends on mode: -4 needs the exact end tile, -3 uses
			// RegionTest.overlaps, -2 map.isEdgeBlocked, -1 map.canReachCell, 0 to 3 and 9
			// map.isLineClear, and any other value map.canStep. The size argument 2 in each call
			// matches the two-tile footprint.
			int flag = mode;
			if (~flag != 3) {
				if (~flag != 2) {
					if (flag != -2) {
						if (~flag != 0) {
							if (flag != 0 && ~flag != -2 && ~flag != -3 && ~flag != -4 && flag != 9) {
								if (map.canStep(x, 25451, mode, endX, endY, rotation, y, 2)) {
									SettingsUpdater.settingsVersion = y;
									ChatFlags.reachedX = x;
									return true;
								}
							} else if (map.isLineClear(2, mode, endY, y, x, endX, rotation, 2883842)) {
								ChatFlags.reachedX = x;
								SettingsUpdater.settingsVersion = y;
								return true;
							}
						} else if (map.canReachCell(endY, -7734, startLevel, endX, x, 2, sourceTileSize, sizeY, y)) {
							SettingsUpdater.settingsVersion = y;
							ChatFlags.reachedX = x;
							return true;
						}
					} else if (map.isEdgeBlocked(2, endY, (byte) -78, 2, x, endX, startLevel, sourceTileSize, y, sizeY)) {
						SettingsUpdater.settingsVersion = y;
						ChatFlags.reachedX = x;
						return true;
					}
				} else if (RegionTest.overlaps(endX, 2, x, -98, sizeY, sourceTileSize, y, endY, 2)) {
					SettingsUpdater.settingsVersion = y;
					ChatFlags.reachedX = x;
					return true;
				}
			} else if (~endX == ~x && y == endY) {
				ChatFlags.reachedX = x;
				SettingsUpdater.settingsVersion = y;
				return true;
			}
			// Neighbours are enqueued in a fixed order, x-1, x+1, y-1, y+1 and then the four
			// diagonals, with direction codes 2, 8, 1, 4, 3, 9, 6 and 12. Each gets a distance one
			// more than the current tile's.
			int nextDistance = MapLocation.colorGrid[curX][curY] + 1;
			// ~curX < -1 means curX > 0. Each move tests the clipping cells along the side the
			// two-wide mover enters, so a step to x-1 checks column dx-1 at rows dy and dy+1.
			if (~curX < -1 && DirectionMapper.dirs[curX + -1][curY] == 0 && (0x43a40000 & clipping[dx + -1][dy]) == 0 && ~(0x4e240000 & clipping[dx + -1][dy + 1]) == -1) {
				SystemInfo.lookupTable[tx] = x - 1;
				GroundTile2.levelBits[tx] = y;
				tx = tx + 1 & 4095;
				DirectionMapper.dirs[curX + -1][curY] = 2;
				MapLocation.colorGrid[curX - 1][curY] = nextDistance;
			}
			// ~curX > -127 means curX < 126, because the mover also covers curX+1; the x+1 step
			// therefore checks column dx+2.
			if (~curX > -127 && DirectionMapper.dirs[curX + 1][curY] == 0 && (0x60e40000 & clipping[dx + 2][dy]) == 0 && (0x78240000 & clipping[dx + 2][dy + 1]) == 0) {
				SystemInfo.lookupTable[tx] = x + 1;
				GroundTile2.levelBits[tx] = y;
				DirectionMapper.dirs[curX + 1][curY] = 8;
				tx = tx - -1 & 4095;
				MapLocation.colorGrid[curX - -1][curY] = nextDistance;
			}
			if (curY > 0 && DirectionMapper.dirs[curX][curY - 1] == 0 && (0x43a40000 & clipping[dx][dy - 1]) == 0 && (clipping[dx + 1][dy - 1] & 0x60e40000) == 0) {
				SystemInfo.lookupTable[tx] = x;
				GroundTile2.levelBits[tx] = y - 1;
				DirectionMapper.dirs[curX][curY - 1] = 1;
				tx = tx + 1 & 4095;
				MapLocation.colorGrid[curX][curY - 1] = nextDistance;
			}
			if (~curY > -127 && DirectionMapper.dirs[curX][curY - -1] == 0 && (clipping[dx][dy + 2] & 0x4e240000) == 0 && ~(clipping[dx + 1][dy + 2] & 0x78240000) == -1) {
				SystemInfo.lookupTable[tx] = x;
				GroundTile2.levelBits[tx] = y + 1;
				tx = tx - -1 & 4095;
				DirectionMapper.dirs[curX][curY + 1] = 4;
				MapLocation.colorGrid[curX][curY + 1] = nextDistance;
			}
			// A diagonal step needs three clear cells: the corner cell and the two cells flanking
			// it.
			if (curX > 0 && curY > 0 && DirectionMapper.dirs[curX - 1][curY - 1] == 0 && ~(clipping[dx - 1][dy] & 0x4fa40000) == -1 && (clipping[dx + -1][dy - 1] & 0x43a40000) == 0 && (clipping[dx][dy - 1] & 0x63e40000) == 0) {
				SystemInfo.lookupTable[tx] = x - 1;
				GroundTile2.levelBits[tx] = y - 1;
				tx = 1 + tx & 4095;
				DirectionMapper.dirs[curX + -1][curY - 1] = 3;
				MapLocation.colorGrid[curX + -1][curY - 1] = nextDistance;
			}
			if (~curX > -127 && curY > 0 && DirectionMapper.dirs[curX - -1][curY + -1] == 0 && (clipping[dx + 1][dy - 1] & 0x63e40000) == 0 && ~(clipping[dx + 2][dy - 1] & 0x60e40000) == -1
					&& (clipping[dx + 2][dy] & 0x78e40000) == 0) {
				SystemInfo.lookupTable[tx] = x + 1;
				GroundTile2.levelBits[tx] = y - 1;
				tx = tx + 1 & 4095;
				DirectionMapper.dirs[1 + curX][curY - 1] = 9;
				MapLocation.colorGrid[1 + curX][curY - 1] = nextDistance;
			}
			if (~curX < -1 && curY < 126 && ~DirectionMapper.dirs[curX - 1][curY - -1] == -1 && ~(clipping[dx + -1][dy + 1] & 0x4fa40000) == -1 && ~(clipping[dx - 1][dy + 2] & 0x4e240000) == -1
					&& (clipping[dx][dy + 2] & 0x7e240000) == 0) {
				SystemInfo.lookupTable[tx] = x - 1;
				GroundTile2.levelBits[tx] = 1 + y;
				tx = tx + 1 & 4095;
				DirectionMapper.dirs[curX - 1][curY + 1] = 6;
				MapLocation.colorGrid[curX - 1][curY + 1] = nextDistance;
			}
			if (curX < 126 && curY < 126 && ~DirectionMapper.dirs[1 + curX][curY - -1] == -1 && (clipping[dx + 1][dy + 2] & 0x7e240000) == 0 && ~(clipping[dx + 2][dy + 2] & 0x78240000) == -1
					&& (clipping[dx + 2][dy + 1] & 0x78e40000) == 0) {
				SystemInfo.lookupTable[tx] = x + 1;
				GroundTile2.levelBits[tx] = y + 1;
				DirectionMapper.dirs[curX + 1][curY + 1] = 12;
				tx = tx + 1 & 4095;
				MapLocation.colorGrid[curX + 1][curY + 1] = nextDistance;
			}
		}
		// On exhaustion these fields hold the last tile dequeued, not a reached one, and false is
		// returned.
		SettingsUpdater.settingsVersion = y;
		ChatFlags.reachedX = x;
		return false;
	}

	static final boolean isReadyState(boolean playing) {
		// Kinds of 2000 or more lose 2000 once, permanently changing the entry. E.g. 3002 becomes
		// 1002 and returns true, while 4002 becomes 2002 and returns false. A missing entry
		// returns false.
		stepCalls++;
		if (DefaultEntry.entry == null)
			return false;
		if (DefaultEntry.entry.kind >= 2000)
			DefaultEntry.entry.kind -= 2000;
		if (!playing)
			loadSprites(null, -33);
		if (DefaultEntry.entry.kind == 1002)
			return true;
		return false;
	}

	// Table-driven hash over the model id, the face ids, the optional palette indices and the flag
	private final long computeCrc(boolean include, int extra, int[] faces, int[] palettes, boolean includeExtra) {
		// Each step folds one byte into a running 64-bit value through SlotValue.CRC_TABLE,
		// starting from -1 with no final inversion. Only bits 0-15 of extra count, high byte
		// first, then each face's four bytes from the top, so a face of -1 folds four 0xFF bytes.
		// The include flag goes in last as one byte, 0 or 1.
		crcCalls++;
		long[] crc32Table = SlotValue.CRC_TABLE;
		long crc = -1L;
		crc = crc32Table[(int) ((extra >> 8 ^ crc) & 255L)] ^ crc >>> 8;
		crc = crc32Table[(int) ((extra ^ crc) & 255L)] ^ crc >>> 8;
		for (int i = 0; faces.length > i; i++) {
			crc = crc32Table[(int) ((crc ^ faces[i] >> 24) & 255L)] ^ crc >>> 8;
			crc = crc32Table[(int) ((crc ^ faces[i] >> 16) & 255L)] ^ crc >>> 8;
			crc = crc32Table[(int) ((crc ^ faces[i] >> 8) & 255L)] ^ crc >>> 8;
			crc = crc32Table[(int) ((crc ^ faces[i]) & 255L)] ^ crc >>> 8;
		}
		if (palettes != null) {
			// Only the first ten palette entries count, and only the low byte of each, so the
			// array needs at least ten entries.
			for (int i = 0; i < 10; i++)
				crc = crc32Table[(int) ((crc ^ palettes[i]) & 255L)] ^ crc >>> 8;
		}
		crc = crc32Table[(int) ((crc ^ (include ? 1 : 0)) & 255L)] ^ crc >>> 8;
		if (!includeExtra)
			floodFillPath(87, 65, 50, -18, -126, 94, 103, -128, false, -37, null);
		return crc;
	}

	/**
	 * Returns a renderer for modelId built from one sub-model per face and cached under the
	 * computeCrc key, or null when any face part is not ready. With a channel, a copy made with
	 * viewportId is rendered into it and returned instead of the cached object.
	 */
	final Renderer2 loadModel(int modelId, int code, RenderContext renderer, int flags, boolean unused, BaseLoader channel, ModelData3 data) {
		modelCalls++;
		Renderer2 result = null;
		int viewportId = flags;
		ObjectDefinition3 def = null;
		// ~modelId != 0 means modelId != -1; -1 skips the definition, so faceIds is used as it
		// stands.
		if (~modelId != 0)
			def = CanvasRefreshStream.display.getDefinition((byte) 120, modelId);
		int[] faces = faceIds;
		if (code != 1)
			scratch = null;
		// Palette entries index faceIds, and any index outside 0..faceIds.length-1 gives -1; e.g.
		// faceIds {7, 9} with palette {1, 5} gives faces {9, -1}.
		if (def != null && def.colorPalette != null) {
			faces = new int[def.colorPalette.length];
			for (int i = 0; ~i > ~def.colorPalette.length; i++) {
				int id = def.colorPalette[i];
				if (id >= 0 && ~faceIds.length < ~id)
					faces[i] = faceIds[id];
				else
					faces[i] = -1;
			}
		}
		if (channel != null)
			viewportId |= channel.getFlags((byte) -127);
		// The key covers the remapped faces rather than faceIds, so definitions that resolve to
		// the same faces share one entry.
		long id = computeCrc(unused, modelId, faces, data == null ? null : data.indices, true);
		if (TextureLoader3.eventPool != null)
			result = (Renderer2) TextureLoader3.eventPool.getEntry(id, code ^ 0x1);
		// A cached renderer is rebuilt when maskBits of its flags against the wanted flags is
		// non-zero. The rebuild then uses the union from combineFlags.
		if (result == null || ~renderer.maskBits(result.getFlags(), viewportId) != -1) {
			if (result != null)
				viewportId = renderer.combineFlags(viewportId, result.getFlags());
			int finalFlags = viewportId;
			boolean notReady = false;
			// All parts are checked before any is built, so a missing part returns null and
			// nothing partial reaches the cache.
			for (int i = 0; ~i > ~faces.length; i++) {
				if (~faces[i] != 0 && !ItemLoader.loader.get(faces[i], 14434).matches(unused, null, code - 50))
					notReady = true;
			}
			if (notReady)
				return null;
			Model[] subModels = new Model[faces.length];
			for (int i = 0; i < faces.length; i++) {
				if (~faces[i] != 0)
					subModels[i] = ItemLoader.loader.get(faces[i], code + 14433).buildPart(null, unused, LayoutHelper.bitXor(code, -52));
			}
			if (def != null && def.transformSets != null) {
				for (int i = 0; ~i > ~def.transformSets.length; i++) {
					if (def.transformSets[i] != null && subModels[i] != null) {
						int offsetX = def.transformSets[i][0];
						int offsetY = def.transformSets[i][1];
						int offsetZ = def.transformSets[i][2];
						int pitch = def.transformSets[i][3];
						int yaw = def.transformSets[i][4];
						int roll = def.transformSets[i][5];
						// Rotation comes before translation, so the offsets are not rotated; each
						// is skipped when all of its values are zero.
						if (~pitch != -1 || yaw != 0 || roll != 0)
							subModels[i].rotate(roll, pitch, -89, yaw);
						if (~offsetX != -1 || ~offsetY != -1 || ~offsetZ != -1)
							subModels[i].translate(offsetX, offsetY, -96, offsetZ);
					}
				}
			}
			Model model = new Model(subModels, subModels.length);
			if (data != null)
				finalFlags |= 16384;
			result = renderer.createModelRenderer(model, finalFlags, SceneRenderer4.loadCount, 64, 850);
			if (data != null) {
				// Colour replacement reads data.indices[0..9], so indices needs at least ten
				// entries.
				for (int i = 0; i < 10; i++) {
					// A key colour is replaced only when data.indices[i] is a valid index into
					// levelData[i][j]; otherwise it stays.
					for (int j = 0; j < NativeLibrary.keyTable[i].length; j++) {
						if (VertexBuffer.levelData[i][j].length > data.indices[i])
							result.replaceColor(NativeLibrary.keyTable[i][j], VertexBuffer.levelData[i][j][data.indices[i]]);
					}
				}
			}
			if (TextureLoader3.eventPool != null) {
				// The flags stored with the entry are viewportId, which later lookups test with
				// maskBits, not finalFlags.
				result.setFlags(viewportId);
				TextureLoader3.eventPool.put(result, 25566, id);
			}
		}
		if (channel != null) {
			Renderer2 copy = result.copyModel((byte) 1, viewportId, true);
			channel.render(0, copy, 0);
			return copy;
		}
		return result;
	}
}
