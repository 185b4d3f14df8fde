package unnamed;

class ItemRemove {
    static PacketHelper packet;
}
