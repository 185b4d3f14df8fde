package unnamed;

class LayerIcons {
    static ShapeRenderer[] sprites;
}
