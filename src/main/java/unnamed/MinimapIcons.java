package unnamed;

class MinimapIcons {
    static ShapeRenderer[] sprites;
}
