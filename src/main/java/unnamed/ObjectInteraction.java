package unnamed;

class ObjectInteraction {
    static IntPair packet;
}
