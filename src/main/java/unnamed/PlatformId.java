package unnamed;

class PlatformId {
	static PacketHelper itemAmountUpdate = CachedOggSource.lookupTable;
}
