package unnamed;

class PairCache {
    final int opcode;
    final int size;

    PairCache(int opcode, int size) {
        this.opcode = opcode;
        this.size = size;
    }
}
