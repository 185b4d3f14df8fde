package unnamed;

class CameraPosY {
	static int y;
}
