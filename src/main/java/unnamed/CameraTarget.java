package unnamed;

class CameraTarget {
	static int pointIndex;
	static int x;
	static SizeClass messagePopupPacket = TerrainRenderer.defaultSetting;
	static int id;
}
