package unnamed;

class FocusHistory {
	static int target;
}
