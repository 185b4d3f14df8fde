package unnamed;

class VerticalShift {
	static int total;
}
