package unnamed;

class ComponentMedia {
	static SizeClass flagPacket = new SizeClass(23, 1);
}
