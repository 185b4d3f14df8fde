package unnamed;

class CameraDrift {
	static int ticks;
}
