package unnamed;

class MinimapIconPackets {
    static SizeClass iconPacket;
}
