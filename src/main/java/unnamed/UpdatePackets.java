package unnamed;

class UpdatePackets {
	static SizeClass systemUpdatePacket = new SizeClass(11, 2);
}
