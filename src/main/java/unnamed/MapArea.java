package unnamed;

// One area of the world map, found by its id through LocationTable.findByCode.
class MapArea {
    protected int id;
}
