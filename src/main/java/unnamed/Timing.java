package unnamed;

class Timing {
	static long durationLimit;
}
