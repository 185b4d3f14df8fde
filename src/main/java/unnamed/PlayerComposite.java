package unnamed;

class PlayerComposite {
	static int tileZ;
}
