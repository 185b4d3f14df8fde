package unnamed;

class PacketCodes {
    static IntPair code;
}
