package unnamed;

class NpcPacketHolder {
    static IntPair packet;
}
