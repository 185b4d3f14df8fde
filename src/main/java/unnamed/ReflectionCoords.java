package unnamed;

class ReflectionCoords {
	static TexCoordSource cameraReflection;
}
