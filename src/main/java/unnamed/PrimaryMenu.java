package unnamed;

class PrimaryMenu {
	static NodeList2 entries = new NodeList2();
}
