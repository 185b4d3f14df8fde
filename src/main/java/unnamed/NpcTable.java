package unnamed;

class NpcTable {
    static HashTable npcs = new HashTable(64);
    static HashTable cache = new HashTable(64);
    static PacketHelper itemAddPacket;
    static SizeClass npcZonePacket;
    static PacketHelper npcZoneSubPacket;
}
