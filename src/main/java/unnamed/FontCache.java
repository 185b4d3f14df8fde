package unnamed;

class FontCache {
	/** The metrics of the font the menu is drawn with. */
	static TextMetrics menuFont;
}
