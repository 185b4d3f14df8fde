package unnamed;

class NpcTable {
    static HashTable npcs = Flags.entries;
    static HashTable cache = Flags.entries;
    static PacketHelper itemAddPacket = MapLocation.tileTable;
    static SizeClass npcZonePacket = new SizeClass(95, 7);
    static PacketHelper npcZoneSubPacket = itemAddPacket;
}
