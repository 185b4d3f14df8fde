package unnamed;

class TextLines {
	static String[] labels;
}
