package unnamed;

class NpcPackets {
    static SizeClass npcTintPacket = new SizeClass(10, 11);
    static SizeClass smallVarbitPacket = IntPair.cacheStore;
    static SizeClass regionPacket = RenderState.buffer;
    static SizeClass resetPacket = new SizeClass(55, 0);
    static SizeClass npcUpdatePacket = new SizeClass(146, -2);
}
