package unnamed;

class CameraPosition {
	static int z;
}
