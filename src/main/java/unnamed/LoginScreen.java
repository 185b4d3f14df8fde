package unnamed;

class LoginScreen {
	/**
	 * Entering the login state: when the settings name a login interface (configured), it becomes
	 * the root interface, opened as the root-interface packet opens one.
	 */
	static final void open(int guard, boolean configured) {
		if (configured) {
			FontSet.currentId = DisplaySettings.current.loginValue;
			ChangeNode.loadRoot(FontSet.currentId, 0);
			ScriptExecutor.runOnLoad(FontSet.currentId);
		}
	}
}
