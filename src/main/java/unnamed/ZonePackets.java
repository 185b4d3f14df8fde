package unnamed;

class ZonePackets {
	static SizeClass objectSubPacket = CalendarUtil.tableB;
	static SizeClass componentItemPacket = LinkTable.cache;
}
