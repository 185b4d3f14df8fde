package unnamed;

class Players {
	static int freeCount;
}
