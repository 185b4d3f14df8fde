package unnamed;

class DefaultStyle {
	static int color;
}
