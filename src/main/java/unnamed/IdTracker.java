package unnamed;

class IdTracker {
	static int idCounter;
}
