package unnamed;

class RegionData {
	static ByteBuffer extraData;
}
