package unnamed;

class SavedLimit {
	static int limit;
}
