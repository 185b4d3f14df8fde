package unnamed;

class RedrawState {
	static int dirtyCount;
	static boolean[] dirtyComponents;
}
