package unnamed;

/**
 * The players known to the client, by player index; slot 0 is never used.
 */
class PlayerTable {
	static Player[] players = new Player[2048];
}
