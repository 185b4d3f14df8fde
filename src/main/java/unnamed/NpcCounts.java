package unnamed;

class NpcCounts {
    static int count;
    static SizeClass npcHeadPacket;
}
