package unnamed;

class VarcPackets {
	static SizeClass byteVarcPacket = BackgroundManager.table;
}
