package unnamed;

class StaticEntityList {
	static SceneEntity[] heads = new SceneEntity[2];
}
