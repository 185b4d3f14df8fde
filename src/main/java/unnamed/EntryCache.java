package unnamed;

/**
 * Holder of shift amounts and counters shared by the scene and window code.
 */
public class EntryCache {
	static int lastCode;
	static int lastValue;
	static int precisionShift;
	static int unusedCount;
}
