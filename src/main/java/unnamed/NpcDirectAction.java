package unnamed;

class NpcDirectAction {
    static IntPair packet;
}
