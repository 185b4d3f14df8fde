package unnamed;

class ProjectilePackets {
	static SizeClass projectileSubPacket;
}
