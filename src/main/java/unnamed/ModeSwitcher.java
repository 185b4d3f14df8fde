package unnamed;

/**
 * Switches the graphics toolkit: the stream buffer is rebuilt for the given mode, with the
 * loading label drawn while it is built.
 */
class ModeSwitcher {

	static final void switchMode(int mode, boolean flag, boolean forceReload) {
		LoginHandler.performLogin(forceReload, flag, Localizer.text.get(CircleRenderer.clipCount), mode);
	}
}
