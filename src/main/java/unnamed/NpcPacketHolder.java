package unnamed;

class NpcPacketHolder {
    static IntPair packet = new IntPair(42, 3);
}
