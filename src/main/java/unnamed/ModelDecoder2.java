package unnamed;

/**
 * Holder of the actors of one draw pass that go through the depth-sorted queue (counted by
 * BuildPanel.entityCount, beside EntityBase2.entries), and an event handler.
 */
class ModelDecoder2 {
	static Actor[] entities;
	static EventHandler handler;

	/**
	 * A client script from its cache file (ModelCacheLoader, WidgetRenderer). The script layout
	 * is not in the repo, so nothing of the body is read: the script comes back empty.
	 */
	static final WidgetRenderer2 decode(byte[] data, boolean guard) {
		return new WidgetRenderer2();
	}
}
