package unnamed;

class SessionPackets {
	static SizeClass logoutPacket;
}
