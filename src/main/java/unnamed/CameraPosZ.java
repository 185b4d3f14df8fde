package unnamed;

class CameraPosZ {
	static int z;
}
