package unnamed;

class KeyboardSetup {
	/**
	 * Allocates the AWT-to-client key code table that InputHandler2.handleKeyEvent reads (one slot a
	 * key code below 256). Its entries are nowhere in the repo, so every key translates to 0 until
	 * they are filled.
	 */
	static final void init(boolean guard) {
		if (KeyCodes.translationTable == null) {
			KeyCodes.translationTable = new int[256];
		}
	}
}
