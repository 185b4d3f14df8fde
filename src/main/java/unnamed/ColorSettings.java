package unnamed;

class ColorSettings {
	static Object cachedModel;
	/** The off-screen surface the scene is drawn into in mode 0 and then blitted. */
	static ShapeRenderer surface;
}
