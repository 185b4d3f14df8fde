package unnamed;

class ResetCounter {
	static int resetCount;
}
