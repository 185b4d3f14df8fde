package unnamed;

class SavedScale {
	static int scale;
}
