package unnamed;

/**
 * Starts round-trip measurements, each on a daemon thread of its own (Actor.menuEntry,
 * Actor.loader); each returns at once with a PingRequest whose status is -1 until it is done.
 */
final class PingService {
	/** Measures the round trip to the server of the given world: the host of the connection that has it as key. */
	final PingRequest create(byte guard, int world) {
		Connection connection = null;
		if (ConnectionState.activeTask != null && ConnectionState.activeTask.key == world) {
			connection = ConnectionState.activeTask;
		} else if (LobbyState.world != null && LobbyState.world.key == world) {
			connection = LobbyState.world;
		}
		PingRequest request = new PingRequest(connection == null ? null : connection.host, 0);
		if (connection == null || connection.host == null) {
			request.status = -2;
			return request;
		}
		return this.start(request);
	}

	/** Measures the round trip to the IPv4 address packed in the int, most significant byte first (as Context.resolve). */
	final PingRequest load(byte guard, int address) {
		return this.start(new PingRequest(null, address));
	}

	private PingRequest start(PingRequest request) {
		Thread thread = new Thread(request);
		thread.setDaemon(true);
		thread.start();
		return request;
	}
}
