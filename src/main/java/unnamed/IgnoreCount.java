package unnamed;

class IgnoreCount {
	static int size;
}
