package unnamed;

class ComponentMedia {
	static SizeClass flagPacket;
}
