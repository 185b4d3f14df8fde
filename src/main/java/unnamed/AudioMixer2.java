/*
 * Mixes a list of active sources and runs a queue of timed actions at sample deadlines. skip and
 * write pass the whole request straight through when nothing waits. Otherwise they cut it at
 * nextDeadline, rebase every waiting priority by elapsed, evaluate the earliest action, and then
 * requeue it with the returned delay or remove and execute it. The public methods synchronize on
 * the mixer, so additions and removals cannot interleave with mixing.
 */
package unnamed;

public class AudioMixer2 extends AudioSource {

	private NodeList2 activeList;
	/**
	 * Actions in ascending priority, each counted in samples from the point where elapsed was last
	 * reset.
	 */
	private NodeList2 waitList;
	private int elapsed;
	/**
	 * Priority of the head of waitList, or -1 when it is empty.
	 */
	private int nextDeadline;

	@Override
	final synchronized void skip(int count) {
		do {
			if (nextDeadline < 0) {
				advanceAll(count);
				return;
			}
			if (elapsed + count < nextDeadline) {
				elapsed += count;
				advanceAll(count);
				return;
			}
			int chunk = nextDeadline - elapsed;
			advanceAll(chunk);
			count -= chunk;
			elapsed += chunk;
			adjustDeadlines();
			ActionBase action = (ActionBase) waitList.getFirst(65280);
			synchronized (action) {
				// A negative result removes and executes the action; any other result becomes its
				// delay from now.
				int result = action.evaluate(this);
				if (result < 0) {
					action.priority = 0;
					removeNode(action);
				} else {
					action.priority = result;
					insertNode(action.next, action);
				}
			}
		} while (count != 0);
	}

	@Override
	final synchronized void write(int[] samples, int offset, int length) {
		do {
			if (nextDeadline < 0) {
				writeAll(samples, offset, length);
				return;
			}
			if (elapsed + length < nextDeadline) {
				elapsed += length;
				writeAll(samples, offset, length);
				return;
			}
			int chunk = nextDeadline - elapsed;
			writeAll(samples, offset, chunk);
			offset += chunk;
			length -= chunk;
			elapsed += chunk;
			adjustDeadlines();
			ActionBase action = (ActionBase) waitList.getFirst(65280);
			synchronized (action) {
				int result = action.evaluate(this);
				if (result < 0) {
					action.priority = 0;
					removeNode(action);
				} else {
					action.priority = result;
					insertNode(action.next, action);
				}
			}
		} while (length != 0);
	}

	@Override
	final int available() {
		return 0;
	}

	@Override
	final AudioSource getChild() {
		return (AudioSource) activeList.getFirst(65280);
	}

	@Override
	final AudioSource getParent() {
		return (AudioSource) activeList.next(16776960);
	}

	final synchronized int getCount() {
		return activeList.size(-128);
	}

	final synchronized void add(AudioSource source) {
		activeList.addFirst(source, -91);
	}

	final synchronized void remove(AudioSource source) {
		source.unlink((byte) 50);
	}

	private final void advanceAll(int count) {
		for (AudioSource source = (AudioSource) activeList.getFirst(65280); source != null; source
				= (AudioSource) activeList.next(16776960)) {
			source.skip(count);
		}
	}

	private final void writeAll(int[] samples, int offset, int length) {
		for (AudioSource source = (AudioSource) activeList.getFirst(65280); source != null; source
				= (AudioSource) activeList.next(16776960)) {
			source.mix(samples, offset, length);
		}
	}

	// keeps the wait list ordered by priority
	private final void insertNode(BaseNode node, ActionBase action) {
		// Stops at the first action with a larger priority, so actions with equal priority stay in
		// arrival order; nextDeadline is then read from the head.
		for (; node != waitList.sentinel && ((ActionBase) node).priority <= action.priority; node
				= node.next)
			;
		ByteBuffer.link(-59, node, action);
		nextDeadline = ((ActionBase) waitList.sentinel.next).priority;
	}

	private final void adjustDeadlines() {
		// Subtracts elapsed from every waiting action and from nextDeadline, so deadlines stay
		// relative to a zero elapsed.
		if (elapsed > 0) {
			for (ActionBase action = (ActionBase) waitList.getFirst(65280); action != null; action
					= (ActionBase) waitList.next(16776960)) {
				action.priority -= elapsed;
			}
			nextDeadline -= elapsed;
			elapsed = 0;
		}
	}

	private final void removeNode(ActionBase action) {
		// The action is unlinked before execute runs, and nextDeadline falls back to -1 once no
		// action waits.
		action.unlink((byte) 90);
		action.execute();
		BaseNode next = waitList.sentinel.next;
		if (next == waitList.sentinel) {
			nextDeadline = -1;
		} else {
			nextDeadline = ((ActionBase) next).priority;
		}
	}

	public AudioMixer2() {
		activeList = new NodeList2();
		waitList = new NodeList2();
		elapsed = 0;
		nextDeadline = -1;
	}
}
