package unnamed;

class SelectionState {
	static int pendingId = -1;
}
