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
}
