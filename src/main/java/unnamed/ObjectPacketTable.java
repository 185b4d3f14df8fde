package unnamed;

class ObjectPacketTable {
    static IntPair packet;
}
