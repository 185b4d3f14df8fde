package unnamed;

class NpcCounts {
    static int count;
    static SizeClass npcHeadPacket = PixelBuffer3.cachedRenderer;
}
