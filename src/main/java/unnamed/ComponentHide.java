package unnamed;

class ComponentHide {
	static SizeClass hiddenPacket = new SizeClass(1, 5);
}
