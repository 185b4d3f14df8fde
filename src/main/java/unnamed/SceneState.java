package unnamed;

class SceneState {
	static boolean enabled;
}
