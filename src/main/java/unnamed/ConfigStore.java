package unnamed;

class ConfigStore {
	/** The sixth default menu option of the definitions ShopLoader loads, in each language. */
	static LocalizedText table = LocalizedText.NONE;
}
