/*
 * A worker-fed queue of nodes. The three enqueue methods append under the queue's lock, increase
 * pending and wake the worker if one is set, and dequeue removes the head under the same lock.
 * pending is volatile so isIdle can read it without locking.
 */
package unnamed;

public class RequestQueue {

	static int enqueueCalls;
	static int listenerCalls;
	static int normalCalls;
	static ArchiveGroup sharedCache;
	static int urgentCalls;
	static int blockCalls;
	static int idleChecks;
	static int dequeueCalls;

	static final int computeBlock(int cx, int cz) {
		blockCalls++;
		if (cx != -989325398) return 115;
		// Only that one cx value reaches the unsigned shift; for example, cz 5120 gives 5.
		return cz >>> 10;
	}

	public static void clearCache(int i) {
		if (i == 0) sharedCache = null;
	}

	private LinkedNodeList queue = new LinkedNodeList();
	protected String name;
	/** The queue's id, handed to the actor listener with each actor its worker draws. */
	int queueId;
	private volatile int pending;
	private WorkerThread worker;

	RequestQueue(String name) {
		this.name = name;
	}

	final void enqueue(IndexedHolder r, byte b) {
		// pending changes only while the queue is locked, in step with each add and removal.
		synchronized (queue) {
			queue.addLast(false, r);
			pending++;
		}

		enqueueCalls++;
		// notify needs the worker's monitor, hence the synchronized block, which runs after the
		// queue lock is released.
		if (worker != null) synchronized (worker) {
			worker.notify();
		}

		if (b != 51) name = null;
	}

	final LinkedNode dequeue(boolean b) {
		dequeueCalls++;
		Object none = null;
		if (!b) return null;

		LinkedNode node;
		synchronized (queue) {
			node = queue.peekFirst((byte) 107);
			node.unlink(false);
			pending--;
		}

		return node;
	}

	final void enqueueUrgent(Actor actor, byte i) {
		if (i != -36) enqueueNormal(null, 121);
		actor.urgent = true;
		urgentCalls++;
		synchronized (queue) {
			queue.addLast(false, actor);
			pending++;
		}
		if (worker != null) synchronized (worker) {
			worker.notify();
		}
	}

	final boolean isIdle(int i) {
		idleChecks++;
		if (i != -10968) name = null;
		if (pending != 0) return false;

		return true;
	}

	final void setListener(boolean b, WorkerThread t) {
		listenerCalls++;
		if (b) computeBlock(31, -98);
		worker = t;
	}

	final void enqueueNormal(Actor actor, int i) {
		actor.urgent = false;
		normalCalls++;
		synchronized (queue) {
			queue.addLast(false, actor);
			if (i <= 22) clearCache(-74);
			pending++;
		}

		if (worker != null) synchronized (worker) {
			worker.notify();
		}

	}

}
