package unnamed;

class WalkStats {
	static int count;
}
