package unnamed;

class SavedMode {
	static int mode;
}
