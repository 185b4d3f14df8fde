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
