package unnamed;

class ViewportPackets {
	static SizeClass viewportPacket = new SizeClass(57, 2);
}
