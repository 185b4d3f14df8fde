package unnamed;

class SpotEffect {
	static PacketHelper packet;
}
