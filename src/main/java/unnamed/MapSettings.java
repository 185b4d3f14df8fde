package unnamed;

class MapSettings {
    static int viewMode;
}
