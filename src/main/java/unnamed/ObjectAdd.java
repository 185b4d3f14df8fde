package unnamed;

class ObjectAdd {
    static PacketHelper packet;
}
