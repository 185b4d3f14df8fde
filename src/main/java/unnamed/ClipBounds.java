package unnamed;

class ClipBounds {
	static int bottom;
	static boolean alwaysVisible;
}
