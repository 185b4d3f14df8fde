package unnamed;

class ComponentSettings {
	static SizeClass setTextPacket;
}
