/*
 * Holds static sentinel instances that clearSentinels nulls. Any toString call is counted and then
 * throws IllegalStateException.
 */
package unnamed;

public class Sentinel {
	static int toStringCalls;
	static Sentinel sentinelA = new Sentinel();
	static Sentinel sentinelB = new Sentinel();
	static int sentinelCount;
	static Sentinel sentinelC = new Sentinel();
	static Config styleSentinel = new Config(0, 2, 2, 1);
	static int stateCount;

	public static void clearSentinels(byte b) {
		sentinelB = null;
		styleSentinel = null;
		sentinelC = null;
		sentinelA = null;
		if (b > -94) {
			styleSentinel = null;
		}

	}

	@Override
	public final String toString() {
		toStringCalls++;
		throw new IllegalStateException();
	}
}
