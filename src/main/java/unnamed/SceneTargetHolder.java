package unnamed;

class SceneTargetHolder {
	static Target2 sceneTarget;
}
