package unnamed;

/**
 * Holder of a shared count.
 */
public class Decoder {
	static int spareCount;
}
