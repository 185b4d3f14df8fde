package unnamed;

class ModelPackets {
    static SizeClass itemModelPacket = GameSync.bitBuffer;
}
