package unnamed;

class ObjectRemove {
    static PacketHelper packet = new PacketHelper(13, 2);
}
