package unnamed;

class PendingSpawns {
	static NodeList2 queue = new NodeList2();
}
