package unnamed;

class ClipState {
	static int clipRight;
}
