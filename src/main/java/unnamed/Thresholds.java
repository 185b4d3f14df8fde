package unnamed;

class Thresholds {
	static int limit;
}
