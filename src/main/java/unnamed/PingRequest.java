package unnamed;

import java.net.InetAddress;

/**
 * A round-trip time measured on a thread of its own (PingService): status stays -1 while the
 * host is being reached, then holds the time in ms it took to answer (at most 65535, a short),
 * or -2 when it could not be reached.
 */
final class PingRequest implements Runnable {
	private static final int TIMEOUT = 10000;
	/** The host name to reach; when null, the IPv4 address packed in address. */
	private final String host;
	private final int address;
	volatile int status = -1;

	PingRequest(String host, int address) {
		this.host = host;
		this.address = address;
	}

	public final void run() {
		try {
			InetAddress target = this.host != null ? InetAddress.getByName(this.host)
					: InetAddress.getByAddress(new byte[] { (byte) (this.address >> 24), (byte) (this.address >> 16), (byte) (this.address >> 8), (byte) this.address });
			long start = System.currentTimeMillis();
			boolean reached = target.isReachable(TIMEOUT);
			this.status = reached ? (int) Math.min(65535L, System.currentTimeMillis() - start) : -2;
		} catch (Exception e) {
			this.status = -2;
		}
	}
}
