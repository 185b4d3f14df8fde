package unnamed;

class ComponentPosition {
	static SizeClass positionPacket;
}
