package unnamed;

class PositionCoords {
	static TexCoordSource cameraPosition;
}
