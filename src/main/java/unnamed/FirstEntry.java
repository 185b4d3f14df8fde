package unnamed;

class FirstEntry {
	static SceneHolder entry;
}
