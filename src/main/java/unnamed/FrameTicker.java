package unnamed;

/**
 * Holder of the frame tick counters.
 */
public class FrameTicker {
	static int currentTick;
	static int cycle;
	static int tick;
	static int ticks;
	static ArchiveGroup tickState;
}
