package unnamed;

class GameClock {
	static int tick;
	static int cycle;
}
