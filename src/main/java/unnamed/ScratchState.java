package unnamed;

class ScratchState {
	static int index;
}
