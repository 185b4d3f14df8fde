package unnamed;

/**
 * Holder of the cursor selection state and of the queue of component resize events.
 */
public class CursorState {
	static NodeList2 pendingQueue = new NodeList2();
	static int pendingIndex;
	static int selectedIndex;
	static int state;
}
