package unnamed;

class ViewportState {
	static SizeClass resetPacket = AnimationBlock.timingTable;
	static int shakeType;
	static int viewX;
}
