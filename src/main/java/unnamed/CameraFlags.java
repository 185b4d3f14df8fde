package unnamed;

class CameraFlags {
	static boolean arrived;
}
