package unnamed;

class TextFont {
	static FontRenderer fontData;
}
