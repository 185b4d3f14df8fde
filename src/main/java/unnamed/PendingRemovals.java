package unnamed;

class PendingRemovals {
	static NodeList2 queue = new NodeList2();
}
