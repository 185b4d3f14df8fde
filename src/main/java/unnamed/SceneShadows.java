package unnamed;

class SceneShadows {
	static int[] shadows;
}
