/*
 * Lists the servers the client can connect to, each with a display name, host and port. Their
 * declaration order is the order ServerSelector cycles through.
 */
package unnamed;

public enum ServerHost {
	LOCALHOST("Local", "127.0.0.1", 43594), LIVE_1("Main", "203.0.113.10", 43594);

	public final String name;
	public final String host;
	public final int port;

	private ServerHost(String name, String host, int port) {
		this.name = name;
		this.host = host;
		this.port = port;
	}
}
