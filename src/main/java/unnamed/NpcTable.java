package unnamed;

class NpcTable {
    static HashTable npcs = new HashTable(64);
    static HashTable cache = new HashTable(64);
    static PacketHelper itemAddPacket = MapLocation.tileTable;
    static SizeClass npcZonePacket = new SizeClass(95, 7);
    static PacketHelper npcZoneSubPacket = itemAddPacket;
}
