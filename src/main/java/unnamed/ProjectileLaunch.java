package unnamed;

class ProjectileLaunch {
	static PacketHelper packet = new PacketHelper(6, 17);
}
