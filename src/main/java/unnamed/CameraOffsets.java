package unnamed;

class CameraOffsets {
	static int yawOffset;
	static boolean updated;
}
