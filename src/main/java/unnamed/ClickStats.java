package unnamed;

class ClickStats {
	static int count;
}
