package unnamed;

class SessionPackets {
	static SizeClass logoutPacket = new SizeClass(4, 0);
}
