package unnamed;

class ComponentEvents {
	static SizeClass setIndexPacket;
}
