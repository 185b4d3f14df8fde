package unnamed;

class ObjectClickPacket {
    static IntPair packet = new IntPair(65, 8);
}
