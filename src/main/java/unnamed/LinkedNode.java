package unnamed;

/**
 * Element of a LinkedNodeList: a circular doubly linked list around a sentinel. A node whose
 * previous is null belongs to no list.
 */
public class LinkedNode {
	static boolean ready;
	static boolean resizable;
	LinkedNode next;
	LinkedNode previous;

	/**
	 * Takes the node out of its list; a node that is in none is left as it is.
	 */
	final void unlink(boolean unused) {
		if (this.previous != null) {
			this.previous.next = this.next;
			this.next.previous = this.previous;
			this.next = null;
			this.previous = null;
		}
	}
}
