package unnamed;

class ObjectPacketHolder {
    static IntPair packet;
}
