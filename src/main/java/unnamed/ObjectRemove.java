package unnamed;

class ObjectRemove {
    static PacketHelper packet;
}
