package unnamed;

/**
 * Holder of the server phase and status.
 */
public class ServerState {
	static int phase;
	static int status;
}
