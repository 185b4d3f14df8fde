package unnamed;

/**
 * A tab type found by id, and the holder of the client's game state (set by
 * ConfigDefinition.setGameState).
 */
public class Config {
	static int currentState;
	static int activeId;
	int id;

	// Only the id is read by the callers; the other three values are not kept.
	Config(int id, int unused1, int unused2, int unused3) {
		this.id = id;
	}
}
