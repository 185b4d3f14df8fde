package unnamed;

class ItemType {
    static IntPair typeCode;
}
