package unnamed;

class SecondaryMenu {
	static NodeList2 entries = new NodeList2();
}
