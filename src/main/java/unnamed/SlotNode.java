package unnamed;

class SlotNode extends LinkedNode {
	Object data;
}
