package unnamed;

class CameraAngle {
	static double yaw;
}
