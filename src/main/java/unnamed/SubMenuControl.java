package unnamed;

class SubMenuControl {
	static final void close(byte guard) {
		SubMenu.current = null;
	}
}
