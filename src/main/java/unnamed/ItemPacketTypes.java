package unnamed;

class ItemPacketTypes {
    static SizeClass groundItemPacket;
    static SizeClass inventoryClearPacket;
}
