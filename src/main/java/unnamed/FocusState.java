package unnamed;

class FocusState {
	static int target = -1;
}
