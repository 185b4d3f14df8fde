package unnamed;

class OptionPackets {
    static SizeClass playerOptionPacket = ParticleEmitter2.sharedConfig;
}
