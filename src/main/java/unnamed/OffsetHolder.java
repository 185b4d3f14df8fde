/*
 * Holds three int offsets per instance, with a static SizeClass template cache that clearStatics
 * nulls, plus an id counter.
 */
package unnamed;

public class OffsetHolder {
	static RegistryEntry ENTRY;

	public static void clearStatics(byte guard) {
		templateCache = null;
		// throws ArithmeticException when the divisor is zero
		int ignored = -101 % ((guard - 50) / 39);
	}

	static SizeClass templateCache = new SizeClass(130, 9);

	static int idCounter = 0;
	protected int offsetX;
	protected int offsetY;
	protected int offsetZ;
}
