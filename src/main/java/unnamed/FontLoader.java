package unnamed;

/**
 * Holder of the world map view: the map area shown and the archive and static elements it loads
 * from, its origin and extent, the zoom (gliding from zoom to targetZoom) with its mask table,
 * the camera offset, the source rectangle drawn, and the queued menu markers.
 */
class FontLoader {
	static CollisionMap cameraTarget;
	static ArchiveGroup archive;
	static CacheBuffer staticElements;
	/** Made anew by each load (finishLoad); emptied when the map closes (MapLocation.resetState). */
	static NodeList2 menuList = new NodeList2();
	static float zoom;
	static float targetZoom;
	static int zoomHalf;
	static byte[][][] maskTable;
	static int originX;
	static int originY;
	static int limitX;
	static int limitY;
	static int cameraX;
	static int cameraY;
	static int baseX;
	static int baseY;
	static int sourceWidth;
	static int sourceHeight;
	/** What the area's draw is built from: the texture source and the toolkit, each with its camera offset (setCamera). */
	static PixelSource sourcePixels;
	static int sourceOffsetX;
	static int sourceOffsetY;
	static RenderContext drawContext;
	static int drawOffsetX;
	static int drawOffsetY;
	/** The map rectangle drawn (left, top, right, bottom in map tiles) and the screen box it goes to (layoutArea). */
	static int areaLeft;
	static int areaTop;
	static int areaRight;
	static int areaBottom;
	static int boxLeft;
	static int boxTop;
	static int boxRight;
	static int boxBottom;

	/**
	 * Load phase 10 (GameLoader.processLoading): the texture source the area's tiles take their
	 * colours from, with the jittered camera offset (cameraX >> 2 << 10, cameraY >> 1).
	 * OPEN GAP: the map data file loaded in the phases before is decoded by nothing in the repo, so
	 * this only keeps what it is handed for the draw.
	 */
	static final void setCamera(PixelSource pixels, int offsetX, int offsetY) {
		sourcePixels = pixels;
		sourceOffsetX = offsetX;
		sourceOffsetY = offsetY;
	}

	/**
	 * Load phase 20: the toolkit the area is drawn with, with the camera offset as it stands.
	 * OPEN GAP as above: only kept for the draw.
	 */
	static final void setCamera(RenderContext context, int offsetX, int offsetY) {
		drawContext = context;
		drawOffsetX = offsetX;
		drawOffsetY = offsetY;
	}

	/**
	 * The map rectangle (x1, y1) to (x2, y2) shown in the screen box (boxX1, boxY1) to (boxX2, boxY2)
	 * (ModelLabels.drawMinimap passes the source rectangle top-down: y1 is baseY + sourceHeight).
	 */
	static final void layoutArea(int x1, int y1, int x2, int y2, int boxX1, int boxY1, int boxX2, int boxY2) {
		areaLeft = x1;
		areaTop = y1;
		areaRight = x2;
		areaBottom = y2;
		boxLeft = boxX1;
		boxTop = boxY1;
		boxRight = boxX2;
		boxBottom = boxY2;
	}

	/**
	 * Readies the context for the area's draw before ModelLabels captures the box: clipped to the
	 * laid-out box. OPEN GAP: the area's own draw (tiles, mask shapes, labels) is not in the repo,
	 * so the box keeps the background drawMinimap filled it with.
	 */
	static final void prepare(RenderContext context) {
		context.KA(boxLeft, boxTop, boxRight, boxBottom);
	}

	/** Drops what the loaded area held (MapLocation.resetState, when the map closes). */
	static final void clearState() {
		staticElements = null;
		maskTable = null;
		sourcePixels = null;
		drawContext = null;
	}

	/** Takes the source rectangle drawn (ModelLabels) from the new area's origin and extent. */
	static final void rebuild() {
		baseX = originX;
		baseY = originY;
		sourceWidth = limitX;
		sourceHeight = limitY;
	}

	/**
	 * Queues a menu marker for each static element (packed plane << 28 | x << 14 | y, with its
	 * object id) that lies in the area, at its map tile relative to the origin.
	 */
	static final void finishLoad() {
		menuList = new NodeList2();
		int[] coords = new int[3];
		for (int i = 0; i < staticElements.size; i++) {
			int coord = staticElements.keys[i];
			if (cameraTarget.locate(-12584, coords, 0x3fff & coord >> 14, coord >> 28, 0x3fff & coord)) {
				ChatMenuEntry entry = new ChatMenuEntry(staticElements.values[i]);
				entry.optionHeight = coords[1] - originX;
				entry.optionY = coords[2] - originY;
				menuList.addLast((byte) -54, entry);
			}
		}
	}
}
