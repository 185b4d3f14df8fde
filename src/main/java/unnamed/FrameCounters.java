/*
 * Three shared static counters with no behavior of their own.
 */
package unnamed;

public class FrameCounters {
	static int cycleCount;
	static int frameCount;
	static int actionValue;
}
