package unnamed;

class SavedRange {
	static int range;
}
