package unnamed;

class ViewportPackets {
	static SizeClass viewportPacket;
}
