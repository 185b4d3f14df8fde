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
	static NodeList2 menuList;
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
