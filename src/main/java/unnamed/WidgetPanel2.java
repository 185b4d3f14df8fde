package unnamed;

/**
 * Holder of a registry entry, and the linked-list step that puts a node in front of another.
 */
class WidgetPanel2 {
	static RegistryEntry ENTRY;

	/**
	 * The lost connection (GameLoop, NetworkProcessor): the game state moves on to the one that
	 * follows the current mode, as FrameState.dispatchMode maps it (3 to 4, 7 to 8, 9 to 10, 11
	 * to 12).
	 */
	static final void handleLoginState(boolean guard) {
		FrameState.dispatchMode(7);
	}

	/**
	 * This class's part of the scene release (ResetState.clearWorldCaches, between the visibility
	 * tables and the loose actors). OPEN GAP: the only static held here is the registry entry,
	 * which is not scene data, and the scene state this call would drop is not identified.
	 */
	static final void clearGameState(int guard) {
	}

	/**
	 * Every TileRenderer2 the client defines, in the order of their ids (0, 2, 4, 5, 7, 8): the
	 * list ObjectGroup matches the levels of its data against. A new array on each call.
	 */
	static final TileRenderer2[] getRenderers(int guard) {
		return new TileRenderer2[] { ModelLabels.bufferPool, Texture2D2.lookupBuffer, TextureLoader3.fontCache, MapEntity.spriteCache, ResourceRef.buffer, LoginHandler.loginState };
	}

	/**
	 * Links node into before's list just in front of before, first taking it out of any list it
	 * is in (as ByteBuffer.link does for BaseNode).
	 */
	static final void insertNodeAfter(byte guard, LinkedNode node, LinkedNode before) {
		if (node.previous != null) {
			node.unlink(false);
		}
		node.previous = before.previous;
		node.next = before;
		node.previous.next = node;
		node.next.previous = node;
	}
}
