package unnamed;

class HoverStats {
	static IntPair counter = new IntPair(7, 8);
}
