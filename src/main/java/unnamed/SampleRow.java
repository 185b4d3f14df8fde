package unnamed;

class SampleRow {
	static int xPos;
}
