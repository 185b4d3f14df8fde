package unnamed;

class CameraRotation {
	static int xAngle;
}
