package unnamed;

class PacketFactory {
    static final Packet create(int capacity) {
        return new Packet(capacity);
    }
}
