package unnamed;

class PlayerRegistry {
	static Player myPlayer;
}
