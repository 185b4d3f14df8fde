package unnamed;

class ObjectSpawn {
    static PacketHelper packet = MovementBlock.packetHelper;
}
