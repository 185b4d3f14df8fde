package unnamed;

/**
 * Queues interface events for the game loop, which runs them from ActionQueue.actions.
 */
public class EventQueue {
	static LinkedCache handler;
	static boolean ready;
	static int dropCount;

	static final void enqueue(ActionEvent2 event) {
		ActionQueue.actions.addLast((byte) -54, event);
	}

	static final void post(ActionEvent2 event) {
		enqueue(event);
	}

	static final void post(TextureUploader trigger, int id, int value) {
		dispatch(trigger, id, value);
	}

	/**
	 * Fires trigger for id: its script is the one stored for the trigger and id, else for the
	 * trigger and value, else the trigger's default, loaded (and cached) as ScriptState.runScript
	 * loads a script it runs.
	 */
	static final void dispatch(TextureUploader trigger, int id, int value) {
		ModelCacheLoader.loadModel(trigger, id, value, -5);
	}

	/**
	 * Runs script scriptId with the two arguments, in the form the script packet hands
	 * ScriptState.runScript (id first, then the arguments); LabelNode passes its name and value.
	 */
	static final void dispatch(int scriptId, String name, int value) {
		ScriptState.runScript(new Object[] { Integer.valueOf(scriptId), name, Integer.valueOf(value) });
	}

	/** Sends a packet of the given type holding first and then second. */
	static final void send(IntPair type, int first, int second) {
		PoolableNode packet = PacketBuffer.buildOutgoingPacket(-386, type, Viewport.requestQueue.buffer);
		packet.bitBuffer.writeInt(first);
		packet.bitBuffer.writeInt(second);
		Viewport.requestQueue.enqueue(127, packet);
	}
}
