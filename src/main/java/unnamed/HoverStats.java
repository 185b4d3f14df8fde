package unnamed;

class HoverStats {
	static IntPair counter;
}
