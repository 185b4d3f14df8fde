package unnamed;

class ViewportNode {
	static int width;
}
