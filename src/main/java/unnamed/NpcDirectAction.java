package unnamed;

class NpcDirectAction {
    static IntPair packet = new IntPair(41, 3);
}
