package unnamed;

class ModelIcons {
    static ShapeRenderer[] cachedModels;
}
