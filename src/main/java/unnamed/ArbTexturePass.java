package unnamed;

/**
 * Holder of the list of map areas (SceneRenderer3) the region set-up walks, the view's top edge
 * passed to the toolkit, and a model lighting value handed to the toolkit's create.
 */
class ArbTexturePass {
	static NodeList2 cachedBuffer = new NodeList2();
	static int flushCount;
	static int resetCount;
}
