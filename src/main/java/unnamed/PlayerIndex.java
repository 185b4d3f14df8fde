package unnamed;

class PlayerIndex {
	static int localIndex;
}
