package unnamed;

/**
 * Holder of the client's cycle and time counters.
 */
public class ClientTime {
	static int cycle;
	static int current;
	static int currentTime;
	static int now;
	static int startValue;
	static int tick;

	/**
	 * Advances the tick counter by one; the scene renderer calls it once per unpaused frame.
	 */
	static final void tick(int guard) {
		tick++;
	}
}
