package unnamed;

/**
 * Holder of the root interface's load (loadRoot).
 */
class ChangeNode extends BaseNode {
	/** Loads the root interface's group and lays it out, as a root refresh does. */
	static final void loadRoot(int interfaceId, int extra) {
		WidgetLinker.notifyLocation(121, extra, interfaceId);
	}
}
