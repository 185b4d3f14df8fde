package unnamed;

class SubMenu {
	static NodeCache2 current;
}
