package unnamed;

/**
 * The spawn packets' entry to ObjectUpdater.update: unlike the add and remove packets, their
 * callers pass scene coordinates unchecked, so a place outside the scene is dropped here.
 */
class ObjectSpawner {

	static final void spawn(int plane, int y, int type, int id, int x, int rotation, int check, int layer) {
		if (x >= 0 && y >= 0 && x < SceneBounds.sizeX && y < SceneSizeY.size) {
			ObjectUpdater.update(rotation, id, layer, x, plane, type, y, false);
		}
	}
}
