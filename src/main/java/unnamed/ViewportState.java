package unnamed;

class ViewportState {
	static SizeClass resetPacket;
	static int shakeType;
	static int viewX;
}
