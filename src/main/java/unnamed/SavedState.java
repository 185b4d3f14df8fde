package unnamed;

class SavedState {
	static ClientConstants surface;
	static int layer;
}
