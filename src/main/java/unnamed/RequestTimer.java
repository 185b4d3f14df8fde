package unnamed;

class RequestTimer {
	static int ticks;
}
