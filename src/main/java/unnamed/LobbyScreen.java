package unnamed;

class LobbyScreen {
	/**
	 * Entering the lobby state: when the settings name a lobby interface (configured), it becomes
	 * the root interface, opened as the root-interface packet opens one.
	 */
	static final void open(boolean configured, boolean guard) {
		if (configured) {
			FontSet.currentId = NodeCache2.renderer.lobbyValue;
			ChangeNode.loadRoot(FontSet.currentId, 0);
			ScriptExecutor.runOnLoad(FontSet.currentId);
		}
	}
}
