package unnamed;

class SavedStyle {
	static int style;
}
