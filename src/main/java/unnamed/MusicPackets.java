package unnamed;

class MusicPackets {
    static SizeClass jinglePacket = CacheHolder.cache;
}
