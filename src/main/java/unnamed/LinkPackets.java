package unnamed;

class LinkPackets {
    static SizeClass linkPacket;
}
