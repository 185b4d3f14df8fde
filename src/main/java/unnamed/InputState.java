package unnamed;

class InputState {
	static int pending;
}
