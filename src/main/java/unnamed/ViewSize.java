package unnamed;

class ViewSize {
	static short viewportHeight;
}
