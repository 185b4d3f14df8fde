package unnamed;

/**
 * Holder of the world map areas (CollisionMap, as AnimationLoader.decodeModel reads them), with
 * the lookups by tile (the area the scene stands in) and by id (the area the map is opened on).
 */
class Viewport2 {
	static CollisionMap[] areas = new CollisionMap[0];

	/**
	 * Reads the areas once the world map archive's group "details" is in (a name of ours: the
	 * code names none), a file an area (AnimationLoader.decodeModel); none until then.
	 */
	private static void load() {
		if (areas.length != 0 || FontLoader.archive == null) {
			return;
		}
		int group = FontLoader.archive.indexOfName("details", (byte) 5);
		if (group == -1 || !FontLoader.archive.requestFile(-1, group)) {
			return;
		}
		int[] ids = FontLoader.archive.getFileIds(group, 0);
		CollisionMap[] loaded = new CollisionMap[ids.length];
		for (int index = 0; index < ids.length; index++) {
			loaded[index] = AnimationLoader.decodeModel(FontLoader.archive, group, ids[index], 0);
		}
		areas = loaded;
	}

	/** The first area one of whose chunks holds world tile (x, y) on any plane, or null. */
	static final CollisionMap forTile(int x, int y) {
		load();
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
		load();
		for (CollisionMap area : areas) {
			if (area.id == id) {
				FontLoader.cameraTarget = area;
				break;
			}
		}
	}
}
