package unnamed;

/**
 * Holder of the default menu cursor and priority and of the primary sound channel.
 */
public class EventDispatcher {
	static IntPair primaryChannel;
	static int defaultCursor;
	static int defaultPriority;
}
