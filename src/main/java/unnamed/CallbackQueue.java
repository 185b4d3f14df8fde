/*
 * Defers visibility changes of Visible objects behind a shared counter. schedule either hides an
 * object at once or queues it in pending, and flush drains pending and shows each queued object.
 * lock and unlock move the counter, with unlock flushing at a set count. All methods synchronize
 * on the class.
 */
package unnamed;

public class CallbackQueue {
	private static boolean enabled;
	private static NodeList2 pending;
	private static int lockCount;
	static {
		enabled = false;
		pending = new NodeList2();
		lockCount = 0;
	}
	// While locked, callbacks are queued and only run once the last lock is released.
	static final synchronized void schedule(int b, Visible visible) {
		// While enabled is set, the call does nothing. Otherwise, lockCount at or below b hides
		// the object at once, and a higher lockCount wraps it in a ComponentHolder appended to
		// pending.
		if (!enabled) {
			if (lockCount <= b) {
				visible.setVisible(false);
			} else {
				ComponentHolder holder = new ComponentHolder();
				holder.resource = visible;
				pending.addLast((byte) -54, holder);
			}
		}
	}

	static final synchronized void flush(int b) {
		ComponentHolder holder;
		// Drains from the front, showing each object and unlinking its holder, until pollFirst
		// returns null.
		while ((holder = (ComponentHolder) pending.pollFirst(-82)) != null) {
			holder.resource.setVisible(true);
			holder.unlink((byte) 108);
		}
		if (b != -9630) {
			schedule(36, null);
		}
	}

	static final synchronized void lock(int b) {
		// Only the argument -1 increments the counter.
		if (b == -1) {
			lockCount++;
		}
	}

	static final synchronized void setActive(boolean active, int b) {
		enabled = active;
		// Any nonzero b also forces lockCount to -114.
		if (b != 0) {
			lockCount = -114;
		}
	}

	static final synchronized void unlock(int i) {
		--lockCount;
		// ~lockCount is -lockCount-1, so with i = -1 the queue is flushed when the count drops
		// back to 0.
		if (i == ~lockCount) {
			flush(-9630);
		}
	}
}
