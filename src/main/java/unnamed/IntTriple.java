/*
 * Holds three ints; the package-private constructor copies all three from another triple.
 */
package unnamed;

public class IntTriple {

	protected int first;
	protected int second;
	protected int third;

	public IntTriple() {
	}

	IntTriple(IntTriple src) {
		second = src.second;
		third = src.third;
		first = src.first;
	}

}
