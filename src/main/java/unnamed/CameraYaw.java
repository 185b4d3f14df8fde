package unnamed;

class CameraYaw {
	static int yaw;
}
