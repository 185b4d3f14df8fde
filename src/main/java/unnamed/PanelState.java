package unnamed;

class PanelState {
	static Panel current;
}
