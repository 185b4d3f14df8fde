package unnamed;

class ComponentAnimationPackets {
	static SizeClass animationPacket = ShapeBase.cacheTable;
}
