package unnamed;

class Cell {
	static int refCount;
	static int rank;
	static int progress;
}
