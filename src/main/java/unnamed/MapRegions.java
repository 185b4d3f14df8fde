package unnamed;

class MapRegions {
    static int loadStage;
}
