package unnamed;

class StatsState {
	static int lastUpdate;
}
