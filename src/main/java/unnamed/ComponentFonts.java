package unnamed;

class ComponentFonts {
	/** Queues the font id and style as global state (timed entry type 15). */
	static final void set(boolean unused, int fontId, int style) {
		SceneBuilder.enqueueRequest(fontId, style, (byte) -100);
	}
}
