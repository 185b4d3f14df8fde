package unnamed;

class BlendMask {
	static boolean[][] blendable;
}
