package unnamed;

class ConfigReset {
	static SizeClass resetPacket;
	static int gameMode;
}
