package unnamed;

/**
 * A colour target that a frame target can use; EntityRenderer's click targets draw their entry
 * through it.
 */
interface RenderTarget {
	void drawEntry(int layer, String label, boolean flag, int offset, int depth);
}
