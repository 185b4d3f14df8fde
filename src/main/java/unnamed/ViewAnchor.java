package unnamed;

class ViewAnchor {
	static int anchorX;
	static int viewportX;
}
