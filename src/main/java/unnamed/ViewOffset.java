package unnamed;

class ViewOffset {
	static int viewportY;
}
