package unnamed;

class SceneDepth {
	static int length;
	static boolean hideRoofs;
}
