package unnamed;

class TileText {
	static PacketHelper packet;
}
