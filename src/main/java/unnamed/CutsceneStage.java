package unnamed;

class CutsceneStage {
	static int stage;
}
