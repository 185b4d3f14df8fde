package unnamed;

class ProjectileLaunch {
	static PacketHelper packet;
}
