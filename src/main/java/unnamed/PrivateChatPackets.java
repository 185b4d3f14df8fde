package unnamed;

class PrivateChatPackets {
	static SizeClass receivePacket = SessionState.sharedTable;
}
