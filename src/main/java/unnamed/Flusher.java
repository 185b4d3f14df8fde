package unnamed;

class Flusher {
	static boolean pending;
}
