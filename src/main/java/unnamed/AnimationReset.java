package unnamed;

class AnimationReset {
	static SizeClass resetPacket;
}
