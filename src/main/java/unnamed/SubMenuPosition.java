package unnamed;

class SubMenuPosition {
	static int x;
}
