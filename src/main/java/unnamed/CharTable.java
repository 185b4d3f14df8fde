package unnamed;

/**
 * Holder of the characters allowed in names, region file ids and codes, and the loading
 * percentage text.
 */
public class CharTable {
	static char[] validChars;
	static int[] indexTable;
	static int[] codes;
	static Object cache;
	static int percentValue;

	/**
	 * Clears what the class holds (each of the three quality presets calls it at the same place,
	 * EntityBase2, SessionState2 and StateInitializer): the character and code tables, the region
	 * file ids, the cached object and the percentage.
	 */
	static final void reset(byte guard) {
		validChars = null;
		indexTable = null;
		codes = null;
		cache = null;
		percentValue = 0;
	}
}
