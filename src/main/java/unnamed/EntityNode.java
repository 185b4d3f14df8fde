package unnamed;

/**
 * A world of the world list: its id, property flags, location (an index into
 * SessionTable.tileArray), activity, host, population and ping; and the holder of map size and
 * state values.
 */
public class EntityNode {
	static ColorPalette[] defaultQueue;
	static int[] redSums;
	static boolean active;
	static boolean enabled;
	static boolean started;
	static int gridHeight;
	static int gridWidth;
	static int mapHeight;
	static int offsetY;
	static int sizeX;
	static int sizeY;
	static int sizeZ;
	static int upperBound;
	static int viewHeight;
	/** World id. */
	int slotKey;
	int slotValue;
	/** Property flags: bit 1, 2, 4 and 8 are tested by isFlagged, isSpecial, isEnabled, testBits. */
	int x;
	/** Location index. */
	int y;
	String label;
	String category;
	/** Population, -1 while the world is offline. */
	int index = -1;
	/** Ping, -1 while unknown. */
	int rank = -1;
	int nameId;
	int resolvedId = -1;
	int animationIndex;

	final boolean isFlagged(boolean unused) {
		return (this.x & 0x1) != 0;
	}

	final boolean isSpecial(boolean unused) {
		return (this.x & 0x2) != 0;
	}

	final boolean isEnabled(int guard) {
		return (this.x & 0x4) != 0;
	}

	final boolean testBits(int guard) {
		return (this.x & 0x8) != 0;
	}

	/**
	 * The location entry of this world.
	 */
	final SessionInfo getScript(byte guard) {
		return SessionTable.tileArray[this.y];
	}
}
