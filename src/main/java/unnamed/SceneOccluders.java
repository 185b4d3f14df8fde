package unnamed;

class SceneOccluders {
	static int[] occluders;
}
