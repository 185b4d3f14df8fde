package unnamed;

/**
 * Holder of the queue of interface events that the game loop runs first, and of the tile icons.
 */
public class ActionQueue {
	static RegistryEntry ENTRY;
	static NodeList2 actions = new NodeList2();
	static ShapeRenderer[] icons;

	/**
	 * Drops the queued events of the components of an interface that is being closed
	 * (FrameState.visitEntity), so none of them runs after its interface is gone.
	 */
	static final void cancel(byte guard, int interfaceId) {
		for (ActionEvent2 event = (ActionEvent2) actions.getFirst(65280); event != null; event = (ActionEvent2) actions.next(16776960)) {
			if (event.source != null && event.source.locationId >>> 16 == interfaceId) {
				event.unlink((byte) 127);
			}
		}
	}

	/**
	 * Logs a change of the given type under key with its value, as the component change packets
	 * do (ComponentScroll.set, ComponentSprites.set): the entry of IntNodeCache for that type and
	 * key is renewed and takes the value as its state.
	 */
	static final void enqueue(int guard, int type, int key, int value) {
		TimedEntry entry = IntNodeCache.getOrCreateCache(guard, type, key);
		entry.expire(0);
		entry.state = value;
	}
}
