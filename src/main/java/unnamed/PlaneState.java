package unnamed;

class PlaneState {
	static int plane;
}
