package unnamed;

/**
 * Holder of a registry entry, and the linked-list step that puts a node in front of another.
 */
class WidgetPanel2 {
	static RegistryEntry ENTRY;

	/**
	 * The lost connection (GameLoop, NetworkProcessor): in game the session is closed and the
	 * client tries to log in again (state 14, LoginSlot.relogin) with its scene kept; elsewhere
	 * the sessions are closed and the client goes back to the login state (SceneSprite.logout).
	 */
	static final void handleLoginState(boolean guard) {
		if (Config.currentState == 11) {
			Viewport.requestQueue.updateState((byte) 52);
			LoginSlot.lostTime = RenderHelper.currentTimeAdjusted(false);
			LoginSlot.retrying = false;
			ConfigDefinition.setGameState(14, (byte) 105);
			return;
		}
		SceneSprite.logout(11582, false);
	}

	/**
	 * This class's part of the scene release (ResetState.clearWorldCaches, between the visibility
	 * tables and the loose actors). The only static held here is the registry entry,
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
