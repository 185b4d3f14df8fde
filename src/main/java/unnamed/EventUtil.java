package unnamed;

/**
 * An entry of a text layout (header, body and footer lines), and the holder of the local player
 * and the default channel settings.
 */
public class EventUtil {
	static Player myPlayer;
	static ChannelSettings defaultChannelSettings;
	String headerText;
	String bodyText;
	String footerText;

	/**
	 * What MouseInput.applyState does with the context while no menu is open (the open menu is
	 * drawn instead otherwise): resets the context's frame state.
	 */
	static final void resetContext(RenderContext context, int guard) {
		context.resetFrame();
	}

	/**
	 * The item container kept under id in HelperCache.entries, or null; the forceLocal ones are
	 * keyed apart with the top bit set, as InvertFilter.setCacheEntry stores them.
	 */
	static final ClientHelper lookup(int id, byte guard, boolean forceLocal) {
		long key = (forceLocal ? Integer.MIN_VALUE : 0) | id;
		return (ClientHelper) HelperCache.entries.get(3512, key);
	}

	EventUtil(String headerText, String bodyText, String footerText) {
		this.headerText = headerText;
		this.bodyText = bodyText;
		this.footerText = footerText;
	}

	/**
	 * The component that holds iface, or null for a top-level one.
	 */
	static final ItemTable getParentComponent(byte guard, ItemTable iface) {
		if (iface.parentId == -1) {
			return null;
		}
		return WidgetLinker.lookupEntry((byte) 107, iface.parentId);
	}
}
