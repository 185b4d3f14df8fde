package unnamed;

class FillState {
	static int fillColor;
}
