package unnamed;

class AreaEffect {
	static PacketHelper packet = new PacketHelper(1, 8);
}
