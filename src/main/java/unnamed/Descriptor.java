package unnamed;

class Descriptor {
	static PacketHelper resetSubPacket = ItemRemove.packet;
}
