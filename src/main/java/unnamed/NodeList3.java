package unnamed;

/**
 * List of the particles to draw, linked through their secondary Entity links around a sentinel, walked with first and next;
 * and the holder of selection and targeting flags.
 */
public class NodeList3 {
	static boolean ready;
	static boolean targeting;
	Entity head = new Entity();
	private Entity cursor;

	NodeList3() {
		this.head.nextSecondary = this.head;
		this.head.previousSecondary = this.head;
	}

	/**
	 * Appends the node, first taking it out of any list it is in.
	 */
	final void add(int guard, Entity node) {
		if (node.previousSecondary != null) {
			node.detachSecondary(false);
		}
		node.previousSecondary = this.head.previousSecondary;
		node.nextSecondary = this.head;
		node.previousSecondary.nextSecondary = node;
		node.nextSecondary.previousSecondary = node;
	}

	final void clearSlots(int guard) {
		while (this.head.nextSecondary != this.head) {
			this.head.nextSecondary.detachSecondary(false);
		}
		this.cursor = null;
	}

	final int size(int guard) {
		int count = 0;
		for (Entity node = this.head.nextSecondary; node != this.head; node = node.nextSecondary) {
			count++;
		}
		return count;
	}

	final Entity first(int guard) {
		this.cursor = this.head.nextSecondary;
		return this.next(true);
	}

	final Entity next(boolean unused) {
		Entity node = this.cursor;
		if (node == null || node == this.head) {
			this.cursor = null;
			return null;
		}
		this.cursor = node.nextSecondary;
		return node;
	}
}
