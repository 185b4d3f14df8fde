package unnamed;

class BitAnd {
	static final int and(int a, int b) {
		return a & b;
	}
}
