package unnamed;

class ReflectionCoords {
	static VisibilityGrid cameraReflection = new VisibilityGrid();
}
