package unnamed;

class CameraSinYaw {
	static double sinYaw;
}
