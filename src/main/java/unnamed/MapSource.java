package unnamed;

// A tiled map handed to TileRenderer: width by height cells of tileSize units, each cell holding
// the indices drawn for it (null for an empty cell), row by row.
class MapSource {
    protected int width;
    protected int height;
    protected int tileSize;
    protected int zoomShift;
    protected short[][] cells;
}
