/*
 * Nodes form a singly linked stack through previous, with ModelRenderer.pendingModel as its head
 * and Counters.nodeCount as its size.
 */
package unnamed;

public class LinkNode {
	static RegistryEntry ENTRY;
	protected LinkNode previous;
	static int linkCount;

	public static void clearTileCache(final byte guard) {
		LinkNode.tileCache = null;
		if (guard > -54) {
			LinkNode.clearTileCache((byte) -27);
		}
	}

	static int poolIndex;

	protected SceneEntity4 owner;
	static TextureBuilder[][][] tileCache;

	final void link(final int guard) {
		++LinkNode.linkCount;
		// ~n > -501 means n < 500, so the stack stops growing at 500 nodes and later calls leave
		// the node unchanged.
		if (~Counters.nodeCount > -501) {
			this.previous = ModelRenderer.pendingModel;
			this.owner = null;
			if (guard != -20952) {
				LinkNode.clearTileCache((byte) -58);
			}
			ModelRenderer.pendingModel = this;
			++Counters.nodeCount;
		}
	}

	LinkNode() {
		this.previous = null;
		this.owner = null;
	}

	static {
		LinkNode.poolIndex = -1;
		LinkNode.tileCache = null;
	}
}
