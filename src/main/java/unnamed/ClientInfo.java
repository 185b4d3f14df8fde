package unnamed;

/** Describes the machine the client runs on, for error reports. */
class ClientInfo {
	static ClientInfo instance = new ClientInfo();

	/** Java vendor and version, then operating system name, version and architecture. */
	final String describe(int guard) {
		return System.getProperty("java.vendor") + " " + System.getProperty("java.version") + ", "
				+ System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
				+ System.getProperty("os.arch");
	}
}
