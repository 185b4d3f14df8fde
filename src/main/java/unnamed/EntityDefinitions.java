package unnamed;

class EntityDefinitions {
	/** Loader of the scene's entity definitions. */
	static WidgetCache loader;
}
