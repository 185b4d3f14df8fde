package unnamed;

class AnimationReset {
	static SizeClass resetPacket = ColorGradient.tintTable;
}
