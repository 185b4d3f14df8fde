package unnamed;

class FocusTarget {
	static int id;
}
