package unnamed;

class SpotEffect {
	static PacketHelper packet = new PacketHelper(14, 7);
}
