package unnamed;

class ObjectPacketTable {
    static IntPair packet = new IntPair(52, 8);
}
