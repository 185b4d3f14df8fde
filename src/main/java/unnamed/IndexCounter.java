package unnamed;

class IndexCounter {
	static int count;
}
