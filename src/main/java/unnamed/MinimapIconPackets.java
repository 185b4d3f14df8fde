package unnamed;

class MinimapIconPackets {
    static SizeClass iconPacket = new SizeClass(139, 2);
}
