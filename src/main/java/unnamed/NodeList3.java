package unnamed;

/**
 * List of scene entities and particles around a sentinel LinkedNode, walked with first and next;
 * and the holder of selection and targeting flags.
 */
public class NodeList3 {
	static boolean initialized;
	static boolean ready;
	static boolean selected;
	static boolean targeting;
	static int clipLeft;
	LinkedNode head = new LinkedNode();
	private LinkedNode cursor;

	NodeList3() {
		this.head.next = this.head;
		this.head.previous = this.head;
	}

	/**
	 * Appends the node, first taking it out of any list it is in.
	 */
	final void add(int guard, LinkedNode node) {
		if (node.previous != null) {
			node.unlink(false);
		}
		node.previous = this.head.previous;
		node.next = this.head;
		node.previous.next = node;
		node.next.previous = node;
	}

	final void clearSlots(int guard) {
		while (this.head.next != this.head) {
			this.head.next.unlink(false);
		}
		this.cursor = null;
	}

	final int size(int guard) {
		int count = 0;
		for (LinkedNode node = this.head.next; node != this.head; node = node.next) {
			count++;
		}
		return count;
	}

	final LinkedNode first(int guard) {
		this.cursor = this.head.next;
		return this.next(true);
	}

	final LinkedNode next(boolean unused) {
		LinkedNode node = this.cursor;
		if (node == null || node == this.head) {
			this.cursor = null;
			return null;
		}
		this.cursor = node.next;
		return node;
	}
}
