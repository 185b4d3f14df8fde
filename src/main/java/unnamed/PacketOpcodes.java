package unnamed;

class PacketOpcodes {
    static IntPair friendsUpdate = SceneryObject.cacheKey;
}
