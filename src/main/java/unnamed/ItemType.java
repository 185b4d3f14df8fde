package unnamed;

class ItemType {
    static IntPair typeCode = new IntPair(9, 8);
}
