package unnamed;

class ObjectDirectAction {
    static IntPair packet = new IntPair(54, 8);
}
