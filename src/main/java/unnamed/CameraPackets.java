package unnamed;

class CameraPackets {
	static SizeClass hintIconPacket = new SizeClass(18, 12);
	static SizeClass resetPacket = TileRenderer.cacheBuffer;
}
