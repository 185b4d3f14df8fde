package unnamed;

/**
 * Shared per-row coordinate tables of the texture operations, loading and view state flags, and
 * the colour interpolation of the terrain blend.
 */
public class MathTables {
	static RegistryEntry ENTRY;
	static int[] rowPositions;
	static int[] rowValues;
	static int[] sineTable;
	static int[] yOffsets;
	static int loadPhase;
	static int clipLimit;
	static int clipRight;
	static int limit;
	static int hScale;
	static int scale;
	static int minimapFlag;
	static int tableLimit;
	static boolean dirty;
	static boolean pending;
	static boolean pendingFlag;
	static boolean zoomActive;
	static IntPair packetType;
	static IntPair tables;

	/**
	 * Mixes two colours packed as hue (6 bits at 10), saturation (3 bits at 7) and lightness
	 * (7 bits): each part moves from a towards b by weight / scale.
	 */
	static final int interpolate(int a, int scale, int weight, int b) {
		int hue = (a >> 10 & 0x3f) + ((b >> 10 & 0x3f) - (a >> 10 & 0x3f)) * weight / scale;
		int saturation = (a >> 7 & 0x7) + ((b >> 7 & 0x7) - (a >> 7 & 0x7)) * weight / scale;
		int lightness = (a & 0x7f) + ((b & 0x7f) - (a & 0x7f)) * weight / scale;
		return hue << 10 | saturation << 7 | lightness;
	}

	/**
	 * A packet with no type: the caller writes its opcode and size bytes itself.
	 */
	static final PoolableNode createPacket(int guard) {
		PoolableNode packet = new PoolableNode();
		packet.bitBuffer = new BitBuffer(5000);
		packet.size = -1;
		packet.offset = 0;
		return packet;
	}
}
