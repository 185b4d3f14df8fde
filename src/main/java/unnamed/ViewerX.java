package unnamed;

class ViewerX {
	static int tile;
}
