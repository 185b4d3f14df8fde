package unnamed;

class SavedDetail {
	static int detail;
}
