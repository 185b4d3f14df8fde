package unnamed;

class ItemPacketTypes {
    static SizeClass groundItemPacket = CalendarUtil.tableA;
    static SizeClass inventoryClearPacket = new SizeClass(124, 3);
}
