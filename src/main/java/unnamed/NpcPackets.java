package unnamed;

class NpcPackets {
    static SizeClass npcTintPacket;
    static SizeClass smallVarbitPacket;
    static SizeClass regionPacket;
    static SizeClass resetPacket;
}
