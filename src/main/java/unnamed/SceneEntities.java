package unnamed;

class SceneEntities {
	static int[] entities;
}
