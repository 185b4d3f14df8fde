package unnamed;

class TextCatalog {
	static LocalizedText active;
}
