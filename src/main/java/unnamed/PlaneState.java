package unnamed;

class PlaneState {
	static int plane;
	static int currentPlane;
}
