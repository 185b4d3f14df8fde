package unnamed;

class ViewerZ {
	static int tile;
}
