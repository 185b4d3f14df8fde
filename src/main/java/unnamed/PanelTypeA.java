package unnamed;

class PanelTypeA {
	static int tileShift;
}
