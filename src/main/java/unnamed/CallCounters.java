package unnamed;

class CallCounters {
	static int callCount;
}
