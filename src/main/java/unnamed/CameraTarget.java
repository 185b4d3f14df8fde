package unnamed;

class CameraTarget {
	static int pointIndex;
	static int x;
	static SizeClass messagePopupPacket;
	static int id;
}
