package unnamed;

class PanelHolder {
	static IntPair panelCache;
}
