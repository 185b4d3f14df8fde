package unnamed;

class MarkerIcons {
    static ShapeRenderer[] sprites;
}
