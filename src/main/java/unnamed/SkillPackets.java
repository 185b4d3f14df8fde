package unnamed;

class SkillPackets {
	static SizeClass skillPacket;
}
