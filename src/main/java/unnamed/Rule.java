package unnamed;

class Rule {
	static int seed;
}
