package unnamed;

class GameMode {
	static int current;
}
