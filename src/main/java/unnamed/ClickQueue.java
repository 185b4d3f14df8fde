package unnamed;

class ClickQueue {
	static NodeList2 queue = new NodeList2();
}
