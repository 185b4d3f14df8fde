/*
 * Holds five values returned through guarded accessors, each counting its calls in a static
 * counter.
 */
package unnamed;

public class ValueRecord extends ScriptBase {

	protected int baseValue;
	protected int limit;
	protected int offset;
	protected long timestamp;
	protected int currentValue;
	static int baseCalls;
	static int currentCalls;
	static int timeoutMs = 0;
	static LoadedModel[] cachedTable = null;
	static int limitCalls;
	static int timestampCalls;
	static int offsetCalls;

	public static void clearTable(byte tag) {
		if (tag > -126) {
			timeoutMs = -102;
		}
		cachedTable = null;
	}

	ValueRecord() {
	}

	@Override
	final int compareTo(boolean refresh) {
		currentCalls++;
		// Returns -21 unless refresh is true.
		if (!refresh) {
			return -21;
		}
		return currentValue;
	}

	@Override
	final int getFlags(int mode) {
		if (mode != 2) {
			clearTable((byte) -63);
		}
		limitCalls++;
		return limit;
	}

	@Override
	final int getKind(byte tag) {
		offsetCalls++;
		// With any other tag it also calls getWidth(77), which counts a call and returns -83.
		if (tag != -111) {
			getWidth(77);
		}
		return offset;
	}

	@Override
	final int getWidth(int mode) {
		baseCalls++;
		// Returns -83 for any mode but 5.
		if (mode != 5)
			return -83;
		return baseValue;
	}

	@Override
	final long getValueLong(byte tag) {
		// Any tag but -69 first calls getKind(45), so getWidth's counter also rises.
		if (tag != -69) {
			getKind((byte) 45);
		}
		timestampCalls++;
		return timestamp;
	}
}
