package unnamed;

/**
 * The client's config values as the server sets them, by id.
 */
class ConfigManager {
	static CursorState configs = new CursorState();
	static boolean overrideFilter;
	protected int[] values = new int[0];

	private final void store(int id, int value) {
		if (id >= this.values.length) {
			this.values = java.util.Arrays.copyOf(this.values, id + 1);
		}
		this.values[id] = value;
	}

	/** Sets a value sent in the short form. */
	final void setSmall(byte check, int id, int value) {
		store(id, value);
	}

	/** Sets a value sent as a full int. */
	final void setLarge(int value, int id, int check) {
		store(id, value);
	}

	/** Sets every value back to 0. */
	final void resetAll(byte check) {
		java.util.Arrays.fill(this.values, 0);
	}
}
