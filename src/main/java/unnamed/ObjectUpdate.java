package unnamed;

class ObjectUpdate {
    static PacketHelper subPacket;
    static SizeClass rootRefreshPacket;
}
