package unnamed;

class SetupIndex {
	static int current;
}
