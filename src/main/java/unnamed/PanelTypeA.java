package unnamed;

class PanelTypeA {
	static int tileShift;
	static int stateCount;
}
