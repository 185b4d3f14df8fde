package unnamed;

class KeepAlivePackets {
    static SizeClass noopPacket;
}
