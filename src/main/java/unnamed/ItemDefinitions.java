package unnamed;

class ItemDefinitions {
	/** The sixth default menu option of the definitions WidgetCache loads, in each language. */
	static LocalizedText definitions = LocalizedText.NONE;
}
