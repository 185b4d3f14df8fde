package unnamed;

/**
 * The client-script state the server steers: whether a script run is pending, and the run of a
 * script from its call arguments.
 */
class ScriptState {
	/** Set by the server's command -2 (argument 1) and cleared once command -1 has run. */
	static boolean scriptPending;

	/**
	 * Runs the script whose id is arguments[0] with the int and string arguments after it,
	 * loading (and caching) it through WidgetRenderer.loadCachedArchive.
	 */
	static final void runScript(Object[] arguments) {
		WidgetRenderer.loadCachedArchive(((Integer) arguments[0]).intValue(), -117);
	}
}
