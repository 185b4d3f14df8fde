package unnamed;

class TileText {
	static PacketHelper packet = new PacketHelper(10, -1);
}
