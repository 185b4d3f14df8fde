package unnamed;

class EdgeStats {
	static int count;
}
