package unnamed;

class NpcPacketTable {
    static IntPair packet;
}
