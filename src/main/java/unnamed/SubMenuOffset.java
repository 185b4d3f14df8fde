package unnamed;

class SubMenuOffset {
	static int y;
}
