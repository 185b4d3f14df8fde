package unnamed;

/**
 * Bitwise helpers.
 */
public class BitOps {
	static final int and(int a, int b) {
		return a & b;
	}

	static final int bitOr(int a, int b) {
		return a | b;
	}
}
