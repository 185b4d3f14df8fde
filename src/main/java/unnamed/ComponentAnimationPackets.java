package unnamed;

class ComponentAnimationPackets {
	static SizeClass animationPacket;
}
