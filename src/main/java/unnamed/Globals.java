package unnamed;

class Globals {
	static int stage;
	static Clock clock;
}
