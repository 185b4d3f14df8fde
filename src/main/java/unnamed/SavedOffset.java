package unnamed;

class SavedOffset {
	static int offset;
}
