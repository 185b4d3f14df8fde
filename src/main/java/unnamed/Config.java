package unnamed;

/**
 * A tab type found by id, and the holder of the client's mode and state values.
 */
public class Config {
	static int mode;
	static int state;
	static int currentState;
	static int defaultMode;
	static int activeId;
	static int layout;
	static int size;
	static int stage;
	int id;

	// Only the id is read by the callers; the other three values are not kept.
	Config(int id, int unused1, int unused2, int unused3) {
		this.id = id;
	}
}
