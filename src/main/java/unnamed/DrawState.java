package unnamed;

class DrawState {
	static int clipLeft;
	static MapFont largeFont;
}
