package unnamed;

/**
 * The server environment the client was started for.
 */
class Environment {
	static Environment current;
}
