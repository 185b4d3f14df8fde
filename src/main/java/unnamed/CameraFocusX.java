package unnamed;

class CameraFocusX {
	static int x;
}
