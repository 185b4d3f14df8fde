package unnamed;

class PlayerList {
	static int[] indices;
}
