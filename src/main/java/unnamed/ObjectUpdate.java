package unnamed;

class ObjectUpdate {
    static PacketHelper subPacket = ObjectAdd.packet;
    static SizeClass rootRefreshPacket = new SizeClass(59, 0);
}
