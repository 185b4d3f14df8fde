package unnamed;

/**
 * Holder of the world map view: the map area shown and the archive and static elements it loads
 * from, its origin and extent, the zoom (gliding from zoom to targetZoom) with its mask table,
 * the camera offset, the source rectangle drawn, the queued menu markers, and two caps.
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
	static int maxPendingCount;
	static int maxResetCount;
}
