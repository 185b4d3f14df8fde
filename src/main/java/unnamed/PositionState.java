package unnamed;

class PositionState {
	static int lastIndex;
}
