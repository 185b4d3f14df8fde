package unnamed;

class SceneClearPackets {
	static SizeClass clearPacket = new SizeClass(135, 0);
}
