package unnamed;

class NetPackets {
    static SizeClass lookupPacket = TextEncoder.readBuffer;
    static SizeClass privateQuickChatPacket = LabelNode.cache;
}
