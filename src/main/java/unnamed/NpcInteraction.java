package unnamed;

class NpcInteraction {
    static IntPair packet = new IntPair(49, 3);
}
