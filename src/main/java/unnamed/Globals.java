package unnamed;

class Globals {
	static int stage;
}
