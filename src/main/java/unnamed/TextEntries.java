package unnamed;

class TextEntries {
	static LocalizedText label = LocalizedText.NONE;
}
