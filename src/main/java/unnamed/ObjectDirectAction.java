package unnamed;

class ObjectDirectAction {
    static IntPair packet;
}
