package unnamed;

class ViewModeState {
	static int subMode;
}
