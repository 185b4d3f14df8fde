package unnamed;

class Samples {
	static int[] minX;
}
