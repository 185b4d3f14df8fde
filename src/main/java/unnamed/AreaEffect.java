package unnamed;

class AreaEffect {
	static PacketHelper packet;
}
