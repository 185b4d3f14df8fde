package unnamed;

class PlayerRightsPackets {
	static SizeClass rightsPacket = Texture2D2.pendingBuffer;
}
