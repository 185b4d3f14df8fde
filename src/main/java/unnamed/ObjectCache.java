package unnamed;

class ObjectCache {
    final int opcode;
    final int size;

    ObjectCache(int opcode, int size) {
        this.opcode = opcode;
        this.size = size;
    }
}
