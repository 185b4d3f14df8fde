package unnamed;

/**
 * Holder of the tile-reset packet type and of the loader the map region packet asks for a region
 * (PacketBuffer: the id read from the packet).
 */
class MapLoader {
    static SizeClass tileResetPacket = SortUtil.spriteCache;
    static MapLoader loader = new MapLoader();
    /** The region last asked for, -1 before any. */
    int requested = -1;

    /**
     * Asks for the region. Nothing in the repo loads what the request names or reads it back,
     * so the id is only kept.
     */
    final void requestRegion(int regionId, byte guard) {
        this.requested = regionId;
    }
}
