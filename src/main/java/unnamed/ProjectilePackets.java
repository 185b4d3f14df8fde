package unnamed;

class ProjectilePackets {
	static SizeClass projectileSubPacket = SessionState2.defaultSettings;
}
