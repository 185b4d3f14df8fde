package unnamed;

class AnimFrame {
	static int frame;
}
