package unnamed;

class EffectorCounter {
	static int globalCount;
}
