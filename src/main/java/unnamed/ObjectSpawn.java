package unnamed;

class ObjectSpawn {
    static PacketHelper packet;
}
