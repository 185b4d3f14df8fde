package unnamed;

class MinimapPackets {
    static SizeClass statePacket = HuffmanCodec.sharedBuffer;
}
