package unnamed;

/** Static holder: the text of the tile menu's extra option (code 11), in each language. */
class SelectionTable {
	static LocalizedText text = LocalizedText.NONE;
}
