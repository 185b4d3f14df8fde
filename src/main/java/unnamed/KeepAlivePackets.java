package unnamed;

class KeepAlivePackets {
    static SizeClass noopPacket = new SizeClass(82, 0);
}
