package unnamed;

/**
 * A location of the world list (its code and name), and the holder of the selected session,
 * interface and key values.
 */
public class SessionInfo {
	static int sessionId;
	static int sessionKey;
	static int sessionVersion;
	static int selectedInterfaceId;
	/** The location's code; the world list decoder reads it before the name. */
	int code;
	String sessionName;
}
