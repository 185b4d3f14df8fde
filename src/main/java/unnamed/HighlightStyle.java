package unnamed;

class HighlightStyle {
	static int color;
}
