package unnamed;

class ColorSettings {
	static Object cachedModel;
}
