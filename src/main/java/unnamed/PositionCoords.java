package unnamed;

class PositionCoords {
	static VisibilityGrid cameraPosition = new VisibilityGrid();
}
