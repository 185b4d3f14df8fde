package unnamed;

class ScriptPackets {
	static SizeClass scriptPacket;
}
