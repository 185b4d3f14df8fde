package unnamed;

class AnalyticsCounter {
	static int counter;
}
