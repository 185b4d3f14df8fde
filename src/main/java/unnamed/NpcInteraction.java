package unnamed;

class NpcInteraction {
    static IntPair packet;
}
