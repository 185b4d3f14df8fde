package unnamed;

class SceneTargetHolder {
	static ChannelSettings sceneTarget;
}
