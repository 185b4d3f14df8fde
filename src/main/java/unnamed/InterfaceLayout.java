package unnamed;

class InterfaceLayout {
	static int cameraYaw;
}
