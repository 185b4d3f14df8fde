package unnamed;

class OptionPackets {
    static SizeClass playerOptionPacket;
}
