package unnamed;

class NormalCoords {
    static VisibilityGrid cameraNormal = new VisibilityGrid();
}
