package unnamed;

class SkillPackets {
	static SizeClass skillPacket = ResetState.sizeClass;
}
