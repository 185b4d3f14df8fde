package unnamed;

class HorizontalShift {
	static int total;
}
