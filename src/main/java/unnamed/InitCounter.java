package unnamed;

class InitCounter {
	static int initCount;
}
