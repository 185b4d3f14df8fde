package unnamed;

class PlayerInteraction {
	static IntPair packet;
}
