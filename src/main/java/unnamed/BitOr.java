package unnamed;

class BitOr {
	static final int or(int a, int b) {
		return a | b;
	}
}
