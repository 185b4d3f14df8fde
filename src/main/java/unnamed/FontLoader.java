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
	/** The decoded map data (setCamera): its first tile's map-side x and y, its size, a colour a tile. */
	static int[] tileColours;
	static int tilesX;
	static int tilesY;
	static int tilesWidth;
	static int tilesHeight;
	/** A drag of the view (drawView): the mouse and the view's centre where it began. */
	static boolean dragging;
	static int dragX;
	static int dragY;
	static int dragTileX;
	static int dragTileY;

	/**
	 * Load phase 10 (GameLoader.processLoading): decodes the area's map data file (the group
	 * named as the area; format ours, the stand-in encodes it): the map-side x and y of its first
	 * tile and its width and height in tiles (shorts), then each tile's RGB colour (3 bytes, 0
	 * none) row by row from the lowest y, x within a row. The texture source and the jittered
	 * camera offset (cameraX >> 2 << 10, cameraY >> 1) are kept as handed.
	 */
	static final void setCamera(PixelSource pixels, int offsetX, int offsetY) {
		sourcePixels = pixels;
		sourceOffsetX = offsetX;
		sourceOffsetY = offsetY;
		tileColours = null;
		byte[] data = archive.getFileBytes((byte) 0, archive.indexOfName(cameraTarget.name, (byte) 5));
		if (data == null) {
			return;
		}
		ByteBuffer buffer = new ByteBuffer(data);
		tilesX = buffer.readUnsignedShort();
		tilesY = buffer.readUnsignedShort();
		tilesWidth = buffer.readUnsignedShort();
		tilesHeight = buffer.readUnsignedShort();
		tileColours = new int[tilesWidth * tilesHeight];
		for (int i = 0; i < tileColours.length; i++) {
			tileColours[i] = buffer.readMedium();
		}
	}

	/** Load phase 20: the toolkit the area is drawn with, with the camera offset as it stands. */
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

	/** The screen x of the west edge of map tile x in the laid-out box. */
	static final int screenX(int x) {
		return boxLeft + (x - areaLeft) * (boxRight - boxLeft) / (areaRight - areaLeft);
	}

	/** The screen y of the north edge of map tile y in the laid-out box (map y grows upward). */
	static final int screenY(int y) {
		return boxTop + (areaTop - (y + 1)) * (boxBottom - boxTop) / (areaTop - areaBottom);
	}

	/**
	 * Draws the area's tiles that lie in the laid-out map rectangle into its screen box (clipped
	 * to the box), each tile a rectangle of its colour; tiles without one stay as drawn before.
	 */
	static final void prepare(RenderContext context) {
		context.KA(boxLeft, boxTop, boxRight, boxBottom);
		if (tileColours == null || areaRight <= areaLeft || areaTop <= areaBottom) {
			return;
		}
		int fromX = Math.max(0, areaLeft - tilesX);
		int toX = Math.min(tilesWidth, areaRight - tilesX + 1);
		int fromY = Math.max(0, areaBottom - tilesY);
		int toY = Math.min(tilesHeight, areaTop - tilesY + 1);
		for (int y = fromY; y < toY; y++) {
			int top = screenY(tilesY + y);
			int height = Math.max(1, screenY(tilesY + y - 1) - top);
			for (int x = fromX; x < toX; x++) {
				int colour = tileColours[x + y * tilesWidth];
				if (colour != 0) {
					int left = screenX(tilesX + x);
					context.fillRectangle(Math.max(1, screenX(tilesX + x + 1) - left), height, top, (byte) 116, left, 0xff000000 | colour);
				}
			}
		}
	}

	/**
	 * The world map view (component content type 8) in the box at (x, y), width by height: the
	 * load (GameLoader.processLoading) until it is done, then each frame the zoom and glide
	 * (CameraUpdateBlock.updateCamera), a drag with the left button held moving the view, the
	 * area's tiles around the view's centre (originX + pendingCount, originY + resetCount) at
	 * zoom pixels a tile, the elements (SceneLinkReader.processEntities) and the player's tile.
	 * The view's extent is kept for the overview (ModelLabels.drawMinimap).
	 */
	static final void drawView(int x, int y, int width, int height) {
		RenderContext context = CacheUtil.streamBuffer;
		// The view takes the game screen's place: no minimap is drawn, none is to be made while the
		// load has dropped the scene (StringList.shutdown).
		GrandExchangeObject.current = null;
		context.fillRectangle(width, height, y, (byte) 116, x, -16777216);
		if (cameraTarget == null) {
			return;
		}
		if (MathTables.loadPhase < 100) {
			GameLoader.processLoading(null, context, true);
			return;
		}
		int mouseX = Mouse.instance.getClickX((byte) -17);
		int mouseY = Mouse.instance.getClickY(true);
		CameraUpdateBlock.updateCamera((byte) -114, mouseX, mouseY);
		if (!Mouse.instance.isLeftPressed(-44)) {
			dragging = false;
		} else if (dragging) {
			InputMasks.pendingCount = dragTileX - (int) ((mouseX - dragX) / zoom);
			ProgressTracker.resetCount = dragTileY + (int) ((mouseY - dragY) / zoom);
			BitPacker.updateState(8);
		} else if (mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height) {
			dragging = true;
			dragX = mouseX;
			dragY = mouseY;
			dragTileX = InputMasks.pendingCount;
			dragTileY = ProgressTracker.resetCount;
		}
		int halfX = (int) (width / (2 * zoom));
		int halfY = (int) (height / (2 * zoom));
		int centreX = originX + InputMasks.pendingCount;
		int centreY = originY + ProgressTracker.resetCount;
		layoutArea(centreX - halfX, centreY + halfY, centreX + halfX, centreY - halfY, x, y, x + width, y + height);
		MinimapView.minimapWidth = 2 * halfX;
		MinimapExtent.minimapHeight = 2 * halfY;
		MinimapScroll.minimapLeft = InputMasks.pendingCount - halfX;
		MinimapAnchor.minimapY = ProgressTracker.resetCount - halfY;
		prepare(context);
		SceneLinkReader.processEntities(-9404, menuList, originY, context, originX);
		int[] coords = new int[3];
		if (cameraTarget.locate(-12584, coords, ModelLoader5.delayTicks + (EventUtil.myPlayer.worldX >> 9), EventUtil.myPlayer.plane, (EventUtil.myPlayer.worldZ >> 9) + MapOffsetY.offset)) {
			int size = Math.max(4, (int) zoom);
			context.fillRectangle(size + 2, size + 2, screenY(coords[2]) - 1, (byte) 116, screenX(coords[1]) - 1, -16777216);
			context.fillRectangle(size, size, screenY(coords[2]), (byte) 116, screenX(coords[1]), -1);
		}
	}

	/** Drops what the loaded area held (MapLocation.resetState, when the map closes). */
	static final void clearState() {
		staticElements = null;
		maskTable = null;
		sourcePixels = null;
		drawContext = null;
		tileColours = null;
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
