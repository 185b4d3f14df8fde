package unnamed;

class ModelOverride {
    static PacketHelper packet;
}
