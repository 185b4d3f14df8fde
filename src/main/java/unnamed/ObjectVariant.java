package unnamed;

class ObjectVariant {
    static PacketHelper packet = ErosionFilter.scratchBuffer;
}
