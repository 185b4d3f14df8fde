package unnamed;

class ClipArea {
	static int maxY;
	static int clipTop;
}
