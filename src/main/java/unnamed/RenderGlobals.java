package unnamed;

/**
 * Stands in for the renderer ResourceCache4.flush submits a state value to for an input slot
 * (-1, or (baseId + 256) << 2 with a single pass). Nothing in the repo makes one or shows what it
 * does with the value.
 */
class RenderGlobals {
	static RenderGlobals renderer = new RenderGlobals();

	final void submitState(InputForwarder slot, int value, int flags) {
	}
}
