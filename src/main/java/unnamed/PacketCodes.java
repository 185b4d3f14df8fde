package unnamed;

class PacketCodes {
    static IntPair code = AnimationRef.pool;
}
