package unnamed;

class ComponentHide {
	static SizeClass hiddenPacket;
}
