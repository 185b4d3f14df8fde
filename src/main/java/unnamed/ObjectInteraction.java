package unnamed;

class ObjectInteraction {
    static IntPair packet = new IntPair(58, 8);
}
