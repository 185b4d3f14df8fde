package unnamed;

class TextEntries {
	static LocalizedText label;
}
