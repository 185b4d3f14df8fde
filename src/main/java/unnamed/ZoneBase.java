package unnamed;

class ZoneBase {
	static int x;
}
