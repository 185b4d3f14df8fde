package unnamed;

class ObjectPacketHolder {
    static IntPair packet = new IntPair(56, 8);
}
