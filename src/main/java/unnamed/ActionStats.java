package unnamed;

class ActionStats {
	static int count;
}
