package unnamed;

class SavedLevel {
	static int level;
}
