package unnamed;

class SceneClearPackets {
	static SizeClass clearPacket;
}
