package unnamed;

class RegionData {
	static ByteStream extraData;
}
