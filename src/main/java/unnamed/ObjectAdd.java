package unnamed;

class ObjectAdd {
    static PacketHelper packet = new PacketHelper(3, 6);
}
