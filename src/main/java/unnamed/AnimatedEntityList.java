package unnamed;

class AnimatedEntityList {
	static SceneEntity[] heads = new SceneEntity[2];
}
