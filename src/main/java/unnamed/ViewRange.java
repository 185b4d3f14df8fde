package unnamed;

class ViewRange {
	static int radius;
}
