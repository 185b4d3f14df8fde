package unnamed;

/**
 * A change to a location, kept in LocationNodes.list under its packed position
 * (plane << 28 | y << 14 | x).
 */
class ChangeNode extends BaseNode {
	/** Loads the root interface's group and lays it out, as a root refresh does. */
	static final void loadRoot(int interfaceId, int extra) {
		WidgetLinker.notifyLocation(121, extra, interfaceId);
	}
}
