package unnamed;

class ObjectClickPacket {
    static IntPair packet;
}
