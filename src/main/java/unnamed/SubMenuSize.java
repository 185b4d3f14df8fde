package unnamed;

class SubMenuSize {
	static int width;
}
