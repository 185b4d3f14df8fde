package unnamed;

class ObjectPackets {
    static SizeClass spawnObjectPacket;
}
