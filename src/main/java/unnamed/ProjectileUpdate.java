package unnamed;

class ProjectileUpdate {
	static PacketHelper subPacket = ProjectileLaunch.packet;
}
