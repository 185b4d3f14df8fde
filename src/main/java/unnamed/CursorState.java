package unnamed;

/**
 * Holder of the cursor selection state and of the queue of component resize events. An instance
 * is the client's variable store (ShaderCompiler.cache, the same object as ConfigManager.configs
 * that the server's variable packets set).
 */
public class CursorState extends ConfigManager implements Combiner {
	static NodeList2 pendingQueue = new NodeList2();
	static int pendingIndex;
	static int selectedIndex;
	static int state;
	/**
	 * The varbit definitions by id (BufferDecoder: kind is the variable, width and height the low
	 * and high bit), each read from the varbit archive (22: group id >>> 10, file id & 0x3ff) when
	 * first asked for (varbit).
	 */
	static BufferDecoder[] varbits = new BufferDecoder[0];

	/** Varbit id's definition; null for a negative id or while its file is not in (or there is none). */
	static final BufferDecoder varbit(int id) {
		if (id < 0) {
			return null;
		}
		if (id >= varbits.length) {
			varbits = java.util.Arrays.copyOf(varbits, id + 1);
		}
		if (varbits[id] == null && SceneArchive.archive != null) {
			byte[] data = SceneArchive.archive.getFileData(false, id & 0x3ff, id >>> 10);
			if (data != null) {
				BufferDecoder definition = new BufferDecoder();
				definition.decodeFields(0, new ByteBuffer(data));
				varbits[id] = definition;
			}
		}
		return varbits[id];
	}

	/**
	 * The route finder: searches from the mover's tile (startX, startY) over the collision map for
	 * a tile from which the target at (destX, destY) is reached, and writes the route's turning
	 * points, start side first and the reached tile last, into routeX/routeY. Returns their count;
	 * 0 when no route is found (or the mover already stands where it reaches the target).
	 * Modes are ClientHelper.floodFillPath's: -4 the exact tile, -3 overlapping the target, -2 an
	 * open edge of it, -1 beside the sizeX by sizeY rectangle with the access flags, 0..3 and 9 a
	 * wall of that type, other types a wall decoration; a mode of 0 or more with a footprint
	 * (locations of types 10, 11 and 22) is the rectangle test. With nearest set, a failed search
	 * walks to the visited tile closest to the target.
	 */
	static final int encodeAction(int startX, int startY, int destX, int destY, int moverSize, int mode, boolean nearest, int sizeX, int sizeY, int flags, int rotation, TileMap map, int[] routeX, int[] routeY, byte guard) {
		if (mode >= 0 && sizeX != 0) {
			mode = -1;
		}
		for (int x = 0; x < 128; x++) {
			for (int y = 0; y < 128; y++) {
				DirectionMapper.dirs[x][y] = 0;
				MapLocation.colorGrid[x][y] = 99999999;
			}
		}
		boolean reached;
		if (moverSize == 2) {
			reached = ClientHelper.floodFillPath(flags, startX, sizeY, destX, rotation, mode, sizeX, destY, false, startY, map);
		} else {
			reached = search(startX, startY, destX, destY, moverSize, mode, sizeX, sizeY, flags, rotation, map);
		}
		int baseX = startX - 64;
		int baseY = startY - 64;
		int endX = ChatFlags.reachedX;
		int endY = SettingsUpdater.settingsVersion;
		if (!reached) {
			if (!nearest) {
				return 0;
			}
			// The visited tile nearest the target rectangle, the shorter route on a tie.
			int width = sizeX > 0 ? sizeX : 1;
			int height = sizeY > 0 ? sizeY : 1;
			int best = Integer.MAX_VALUE;
			int bestDistance = Integer.MAX_VALUE;
			for (int x = 0; x < 128; x++) {
				for (int y = 0; y < 128; y++) {
					if (DirectionMapper.dirs[x][y] == 0) {
						continue;
					}
					int tileX = x + baseX;
					int tileY = y + baseY;
					int dx = tileX < destX ? destX - tileX : tileX > destX + width - 1 ? tileX - (destX + width - 1) : 0;
					int dy = tileY < destY ? destY - tileY : tileY > destY + height - 1 ? tileY - (destY + height - 1) : 0;
					int score = dx * dx + dy * dy;
					if (score < best || score == best && MapLocation.colorGrid[x][y] < bestDistance) {
						best = score;
						bestDistance = MapLocation.colorGrid[x][y];
						endX = tileX;
						endY = tileY;
					}
				}
			}
			if (best == Integer.MAX_VALUE) {
				return 0;
			}
		}
		if (endX == startX && endY == startY) {
			return 0;
		}
		// Walks back along the recorded step directions (west 2, east 8, south 1, north 4, a
		// diagonal ORs two), keeping each tile where the direction changes.
		int[] backX = new int[128 * 128];
		int[] backY = new int[128 * 128];
		int count = 0;
		int x = endX;
		int y = endY;
		backX[count] = x;
		backY[count++] = y;
		int dir = DirectionMapper.dirs[x - baseX][y - baseY];
		int last = dir;
		while (x != startX || y != startY) {
			if (dir != last) {
				last = dir;
				backX[count] = x;
				backY[count++] = y;
			}
			if ((dir & 2) != 0) {
				x++;
			} else if ((dir & 8) != 0) {
				x--;
			}
			if ((dir & 1) != 0) {
				y++;
			} else if ((dir & 4) != 0) {
				y--;
			}
			dir = DirectionMapper.dirs[x - baseX][y - baseY];
		}
		int steps = Math.min(count, Math.min(routeX.length, routeY.length));
		for (int i = 0; i < steps; i++) {
			routeX[i] = backX[count - 1 - i];
			routeY[i] = backY[count - 1 - i];
		}
		return steps;
	}

	/** Whether the mover at (x, y) reaches the target, by ClientHelper.floodFillPath's tests. */
	private static boolean reaches(TileMap map, int x, int y, int destX, int destY, int moverSize, int mode, int sizeX, int sizeY, int flags, int rotation) {
		if (mode == -4) {
			return x == destX && y == destY;
		}
		if (mode == -3) {
			return RegionTest.overlaps(destX, moverSize, x, -98, sizeX, sizeY, y, destY, moverSize);
		}
		if (mode == -2) {
			return map.isEdgeBlocked(moverSize, destY, (byte) -78, moverSize, x, destX, flags, sizeY, y, sizeX);
		}
		if (mode == -1) {
			return map.canReachCell(destY, -7734, flags, destX, x, moverSize, sizeY, sizeX, y);
		}
		if (mode >= 0 && mode <= 3 || mode == 9) {
			return map.isLineClear(moverSize, mode, destY, y, x, destX, rotation, 2883842);
		}
		return map.canStep(x, 25451, mode, destX, destY, rotation, y, moverSize);
	}

	// Collision bits that stop a mover entering a cell: the blocked-tile bits (as SceneRenderer2
	// marks them) and the route wall and corner bits, as ClientHelper.floodFillPath masks them.
	private static final int BLOCKED = 0x40240000;
	private static final int NW = 0x400000, N = 0x800000, NE = 0x1000000, E = 0x2000000, SE = 0x4000000, S = 0x8000000, SW = 0x10000000, W = 0x20000000;

	private static boolean clear(int[][] cells, int x, int y, int mask) {
		return (cells[x][y] & mask) == 0;
	}

	/**
	 * ClientHelper.floodFillPath for a mover of any size: the same 128 by 128 window centred on
	 * the start, queue, direction codes and distances, with each step testing the cells that the
	 * footprint's leading edge enters (a size-2 mover gets floodFillPath's own masks).
	 */
	private static boolean search(int startX, int startY, int destX, int destY, int size, int mode, int sizeX, int sizeY, int flags, int rotation, TileMap map) {
		int baseX = startX - 64;
		int baseY = startY - 64;
		int x = startX;
		int y = startY;
		DirectionMapper.dirs[64][64] = 99;
		MapLocation.colorGrid[64][64] = 0;
		int write = 0;
		int read = 0;
		SystemInfo.lookupTable[write] = x;
		GroundTile2.levelBits[write++] = y;
		int[][] cells = map.cells;
		int limit = 128 - size;
		while (write != read) {
			x = SystemInfo.lookupTable[read];
			y = GroundTile2.levelBits[read];
			read = read + 1 & 4095;
			if (reaches(map, x, y, destX, destY, size, mode, sizeX, sizeY, flags, rotation)) {
				ChatFlags.reachedX = x;
				SettingsUpdater.settingsVersion = y;
				return true;
			}
			int wx = x - baseX;
			int wy = y - baseY;
			int cx = x - map.offsetY;
			int cy = y - map.offsetX;
			int next = MapLocation.colorGrid[wx][wy] + 1;
			boolean west = wx > 0 && DirectionMapper.dirs[wx - 1][wy] == 0;
			for (int i = 0; west && i < size; i++) {
				west = clear(cells, cx - 1, cy + i, BLOCKED | E | (i < size - 1 ? N | NE : 0) | (i > 0 ? S | SE : 0));
			}
			if (west) {
				write = enqueue(write, x - 1, y, wx - 1, wy, 2, next);
			}
			boolean east = wx < limit && DirectionMapper.dirs[wx + 1][wy] == 0;
			for (int i = 0; east && i < size; i++) {
				east = clear(cells, cx + size, cy + i, BLOCKED | W | (i < size - 1 ? N | NW : 0) | (i > 0 ? S | SW : 0));
			}
			if (east) {
				write = enqueue(write, x + 1, y, wx + 1, wy, 8, next);
			}
			boolean south = wy > 0 && DirectionMapper.dirs[wx][wy - 1] == 0;
			for (int i = 0; south && i < size; i++) {
				south = clear(cells, cx + i, cy - 1, BLOCKED | N | (i < size - 1 ? E | NE : 0) | (i > 0 ? W | NW : 0));
			}
			if (south) {
				write = enqueue(write, x, y - 1, wx, wy - 1, 1, next);
			}
			boolean north = wy < limit && DirectionMapper.dirs[wx][wy + 1] == 0;
			for (int i = 0; north && i < size; i++) {
				north = clear(cells, cx + i, cy + size, BLOCKED | S | (i < size - 1 ? E | SE : 0) | (i > 0 ? W | SW : 0));
			}
			if (north) {
				write = enqueue(write, x, y + 1, wx, wy + 1, 4, next);
			}
			// A diagonal step needs the corner cell and the rest of the new column and row clear;
			// a one-tile mover needs its two orthogonal neighbours open as for a straight step.
			if (wx > 0 && wy > 0 && DirectionMapper.dirs[wx - 1][wy - 1] == 0 && clear(cells, cx - 1, cy - 1, BLOCKED | E | NE | N)
					&& diagonalEdges(cells, size, cx - 1, cy, 0, 1, BLOCKED | E | NE | N | S | SE, cx - 1, cy, BLOCKED | E)
					&& diagonalEdges(cells, size, cx, cy - 1, 1, 0, BLOCKED | N | E | NE | W | NW, cx, cy - 1, BLOCKED | N)) {
				write = enqueue(write, x - 1, y - 1, wx - 1, wy - 1, 3, next);
			}
			if (wx < limit && wy > 0 && DirectionMapper.dirs[wx + 1][wy - 1] == 0 && clear(cells, cx + size, cy - 1, BLOCKED | W | NW | N)
					&& diagonalEdges(cells, size, cx + size, cy, 0, 1, BLOCKED | W | NW | N | S | SW, cx + 1, cy, BLOCKED | W)
					&& diagonalEdges(cells, size, cx + 1, cy - 1, 1, 0, BLOCKED | N | W | NW | E | NE, cx, cy - 1, BLOCKED | N)) {
				write = enqueue(write, x + 1, y - 1, wx + 1, wy - 1, 9, next);
			}
			if (wx > 0 && wy < limit && DirectionMapper.dirs[wx - 1][wy + 1] == 0 && clear(cells, cx - 1, cy + size, BLOCKED | E | SE | S)
					&& diagonalEdges(cells, size, cx - 1, cy + 1, 0, 1, BLOCKED | E | SE | S | N | NE, cx - 1, cy, BLOCKED | E)
					&& diagonalEdges(cells, size, cx, cy + size, 1, 0, BLOCKED | S | E | SE | W | SW, cx, cy + 1, BLOCKED | S)) {
				write = enqueue(write, x - 1, y + 1, wx - 1, wy + 1, 6, next);
			}
			if (wx < limit && wy < limit && DirectionMapper.dirs[wx + 1][wy + 1] == 0 && clear(cells, cx + size, cy + size, BLOCKED | W | SW | S)
					&& diagonalEdges(cells, size, cx + size, cy + 1, 0, 1, BLOCKED | W | SW | S | N | NW, cx + 1, cy, BLOCKED | W)
					&& diagonalEdges(cells, size, cx + 1, cy + size, 1, 0, BLOCKED | S | W | SW | E | SE, cx, cy + 1, BLOCKED | S)) {
				write = enqueue(write, x + 1, y + 1, wx + 1, wy + 1, 12, next);
			}
		}
		ChatFlags.reachedX = x;
		SettingsUpdater.settingsVersion = y;
		return false;
	}

	/**
	 * The cells of a diagonal step's new column or row beside its corner, from (x, y) on in steps
	 * of (stepX, stepY): size - 1 of them under the edge mask, or for a one-tile mover its
	 * orthogonal neighbour (singleX, singleY) under the straight-step mask.
	 */
	private static boolean diagonalEdges(int[][] cells, int size, int x, int y, int stepX, int stepY, int edgeMask, int singleX, int singleY, int singleMask) {
		if (size == 1) {
			return clear(cells, singleX, singleY, singleMask);
		}
		for (int i = 0; i < size - 1; i++) {
			if (!clear(cells, x + i * stepX, y + i * stepY, edgeMask)) {
				return false;
			}
		}
		return true;
	}

	private static int enqueue(int write, int x, int y, int wx, int wy, int dir, int distance) {
		SystemInfo.lookupTable[write] = x;
		GroundTile2.levelBits[write] = y;
		DirectionMapper.dirs[wx][wy] = dir;
		MapLocation.colorGrid[wx][wy] = distance;
		return write + 1 & 4095;
	}

	/** The value of variable id as the server last set it; 0 for one it never set. */
	public final int combine(int id, int guard) {
		return id < this.values.length ? this.values[id] : 0;
	}

	/** The value of varbit id: its bits of its variable; 0 for a varbit with no definition. */
	public final int transform(int id, byte guard) {
		BufferDecoder def = varbit(id);
		if (def == null) {
			return 0;
		}
		int span = def.height - def.width;
		int mask = span >= 31 ? -1 : (1 << span + 1) - 1;
		return this.combine(def.kind, guard) >>> def.width & mask;
	}
}
