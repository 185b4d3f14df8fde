package unnamed;

class ZoneBaseY {
	static int y;
}
