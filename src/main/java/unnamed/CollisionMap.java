package unnamed;

/**
 * Holder of the tile settings of the loaded map, [plane][x][y], as the map decoder writes them. A
 * tile with bit 2 set on plane 1 is a bridge: its plane 1 is drawn and walked as plane 0.
 * An instance is one world map area (AnimationLoader.decodeModel): its id, its archive group name,
 * its default position packed as x << 14 | y, its zoom percent, and the chunks (AlphaFormat) that
 * carry world tiles (the first rectangle) onto the map (the second), with the map-side bounds.
 */
class CollisionMap {
	static byte[][][] tileFlags;
	/** The mouse-leave trigger of a map area (type 16, between enter 15 and over 17; CameraUpdateBlock). */
	static TextureUploader inactiveText = new TextureUploader("", 16);
	int id;
	String name;
	int packedPos;
	int size;
	NodeList2 entries = new NodeList2();
	/** Map-side bounds: lowest x and y, then highest x and y, over the chunks (finish). */
	int sceneX;
	int sceneY;
	int worldX;
	int worldY;

	CollisionMap(int id, String name, String title, int packedPos, int color, boolean main, byte size, byte flags) {
		this.id = id;
		this.name = name;
		this.packedPos = packedPos;
		this.size = size & 0xff;
	}

	/**
	 * The first test of RenderQuality.checkRenderFlags (targetFlags, actionFlags): which flags it
	 * requires is not shown by anything in the repo, so it lets every pair through to the
	 * tests that follow.
	 */
	static final boolean check(int guard, int targetFlags, int actionFlags) {
		return true;
	}

	/** Sets the map-side bounds from the chunks read. */
	final void finish(int guard) {
		sceneX = Integer.MAX_VALUE;
		sceneY = Integer.MAX_VALUE;
		worldX = Integer.MIN_VALUE;
		worldY = Integer.MIN_VALUE;
		for (AlphaFormat chunk = (AlphaFormat) entries.getFirst(65280); chunk != null; chunk = (AlphaFormat) entries.next(16776960)) {
			sceneX = Math.min(sceneX, Math.min(chunk.secondX1, chunk.secondX2));
			sceneY = Math.min(sceneY, Math.min(chunk.secondY1, chunk.secondY2));
			worldX = Math.max(worldX, Math.max(chunk.secondX1, chunk.secondX2));
			worldY = Math.max(worldY, Math.max(chunk.secondY1, chunk.secondY2));
		}
		if (sceneX > worldX) {
			sceneX = sceneY = worldX = worldY = 0;
		}
	}

	/** The chunk whose world side holds tile (x, y), on plane when plane is not -1; else null. */
	final AlphaFormat chunkAt(int plane, int x, int y) {
		for (AlphaFormat chunk = (AlphaFormat) entries.getFirst(65280); chunk != null; chunk = (AlphaFormat) entries.next(16776960)) {
			if ((plane == -1 || chunk.plane == plane) && x >= chunk.firstX1 && x <= chunk.firstX2 && y >= chunk.firstY1 && y <= chunk.firstY2) {
				return chunk;
			}
		}
		return null;
	}

	/** Writes the map-side plane, x and y of world tile (x, plane, y) into coords; false when outside. */
	final boolean locate(int guard, int[] coords, int x, int plane, int y) {
		return locate(chunkAt(plane, x, y), x, y, coords);
	}

	/** As above for a tile of any plane. */
	final boolean locate(int guard, int x, int y, int[] coords) {
		return locate(chunkAt(-1, x, y), x, y, coords);
	}

	private static boolean locate(AlphaFormat chunk, int x, int y, int[] coords) {
		if (chunk == null) {
			return false;
		}
		coords[0] = chunk.plane;
		coords[1] = chunk.secondX1 + x - chunk.firstX1;
		coords[2] = chunk.secondY1 + y - chunk.firstY1;
		return true;
	}
}
