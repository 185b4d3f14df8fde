package unnamed;

class CameraPosX {
	static int x;
}
