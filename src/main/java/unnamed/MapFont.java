package unnamed;

class MapFont {
}
