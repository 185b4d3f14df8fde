package unnamed;

class DefaultEntry {
	static SceneHolder entry;
}
