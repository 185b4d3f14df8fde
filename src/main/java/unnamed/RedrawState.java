package unnamed;

class RedrawState {
	static int dirtyCount;
	/** One flag for each of the 100 interface components. */
	static boolean[] dirtyComponents = new boolean[100];
}
