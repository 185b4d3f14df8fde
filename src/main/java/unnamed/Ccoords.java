package unnamed;

class Ccoords {
	static int baseX;
}
