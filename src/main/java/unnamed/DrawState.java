package unnamed;

class DrawState {
	static int clipLeft;
	static FontRenderer largeFont;
}
