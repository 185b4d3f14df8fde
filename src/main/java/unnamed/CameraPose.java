package unnamed;

class CameraPose {
	static int height;
}
