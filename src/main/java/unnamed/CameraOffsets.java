package unnamed;

class CameraOffsets {
	static int height;
	static int yawOffset;
	static boolean updated;
}
