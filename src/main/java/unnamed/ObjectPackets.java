package unnamed;

class ObjectPackets {
    static SizeClass spawnObjectPacket = new SizeClass(66, 7);
}
