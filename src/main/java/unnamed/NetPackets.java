package unnamed;

class NetPackets {
    static SizeClass lookupPacket;
    static SizeClass privateQuickChatPacket;
}
