package unnamed;

class SubMenuExtent {
	static int height;
}
