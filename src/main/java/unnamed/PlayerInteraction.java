package unnamed;

class PlayerInteraction {
	static IntPair packet = new IntPair(30, 5);
}
