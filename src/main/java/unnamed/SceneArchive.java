package unnamed;

class SceneArchive {
	static SceneArchive archive = new SceneArchive();
	int mode;
}
