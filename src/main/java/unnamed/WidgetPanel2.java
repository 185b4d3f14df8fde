package unnamed;

/**
 * Holder of a registry entry, and the linked-list step that puts a node in front of another.
 */
class WidgetPanel2 {
	static RegistryEntry ENTRY;

	/**
	 * Links node into before's list just in front of before, first taking it out of any list it
	 * is in (as ByteBuffer.link does for BaseNode).
	 */
	static final void insertNodeAfter(byte guard, LinkedNode node, LinkedNode before) {
		if (node.previous != null) {
			node.unlink(false);
		}
		node.previous = before.previous;
		node.next = before;
		node.previous.next = node;
		node.next.previous = node;
	}
}
