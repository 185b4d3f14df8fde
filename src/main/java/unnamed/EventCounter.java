package unnamed;

/**
 * Holder of the sound event counters and indices.
 */
public class EventCounter {
	static int count;
	static int eventCount;
	static int eventIndex;
	static int queuedCount;
}
