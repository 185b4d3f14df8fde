package unnamed;

class ConfigDefinitions {
	/** The loader of the client variable definitions; its storeSize is how many there are. */
	static DataCache loader;
}
