package unnamed;

class ScrollSettings {
	static int scrollY;
}
