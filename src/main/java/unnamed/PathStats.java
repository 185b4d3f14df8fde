package unnamed;

class PathStats {
	static int sizeCounter;
}
