package unnamed;

class TextCatalog {
	static LocalizedText active = LocalizedText.NONE;
}
