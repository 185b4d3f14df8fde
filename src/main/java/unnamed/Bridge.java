package unnamed;

class Bridge {
	static Object cache;
	static Object instance;
	/** The software frame buffer drawn onto the game canvas. */
	static RenderSurface handler;
}
