package unnamed;

class ObjectPacketList {
    static IntPair packet;
}
