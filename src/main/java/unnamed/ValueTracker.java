/*
 * Holds five values returned through guarded accessors, some returning fixed numbers for
 * unexpected arguments.
 */
package unnamed;

public class ValueTracker extends ScriptBase {

	protected int baseValue;
	protected int currentValue;
	protected long timestamp;
	protected int limit;
	protected int offset;

	ValueTracker() {
	}

	@Override
	final int compareTo(boolean refresh) {
		// Always returns currentValue; the inner call does not change the result.
		if (!refresh) {
			compareTo(true);
		}
		return currentValue;
	}

	@Override
	final int getFlags(int mode) {
		if (mode != 2) {
			return -25;
		}
		return limit;
	}

	@Override
	final int getKind(byte tag) {
		if (tag != -111) {
			return -5;
		}
		return offset;
	}

	@Override
	final int getWidth(int mode) {
		// Any mode but 5 overwrites currentValue with 94 before baseValue is returned.
		if (mode != 5) {
			currentValue = 94;
		}
		return baseValue;
	}

	@Override
	final long getValueLong(byte tag) {
		if (tag != -69) {
			compareTo(false);
		}
		return timestamp;
	}
}
