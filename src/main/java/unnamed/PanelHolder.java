package unnamed;

class PanelHolder {
	static IntPair panelCache = new IntPair(34, 8);
}
