package unnamed;

/**
 * Holder of the world map areas (CollisionMap, as AnimationLoader.decodeModel reads them), with
 * the lookups by tile (the area the scene stands in) and by id (the area the map is opened on).
 */
class Viewport2 {
	static CollisionMap[] areas = new CollisionMap[0];

	/** The first area one of whose chunks holds world tile (x, y) on any plane, or null. */
	static final CollisionMap forTile(int x, int y) {
		for (CollisionMap area : areas) {
			if (area.chunkAt(-1, x, y) != null) {
				return area;
			}
		}
		return null;
	}

	/** Opens the world map on the area of this id (none when no area has it). */
	static final void setOffset(int id) {
		FontLoader.cameraTarget = null;
		for (CollisionMap area : areas) {
			if (area.id == id) {
				FontLoader.cameraTarget = area;
				break;
			}
		}
	}
}
