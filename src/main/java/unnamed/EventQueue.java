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
}
