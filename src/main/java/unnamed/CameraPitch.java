package unnamed;

class CameraPitch {
	static int pitch;
}
