package unnamed;

class MovingEntityList {
    static SceneEntity[] heads = new SceneEntity[2];
}
