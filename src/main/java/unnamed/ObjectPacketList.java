package unnamed;

class ObjectPacketList {
    static IntPair packet = new IntPair(63, 8);
}
