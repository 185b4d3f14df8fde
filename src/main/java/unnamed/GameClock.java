package unnamed;

class GameClock {
	static int tick;
}
