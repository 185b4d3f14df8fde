package unnamed;

class NpcPacketTable {
    static IntPair packet = new IntPair(45, 3);
}
