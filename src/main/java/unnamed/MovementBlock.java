/*
 * Carries a movement update of two unsigned shorts and two unsigned bytes. They are read as A, B,
 * D, C and passed to writeState as C, D, B, A. Static helpers stamp a timed entry with a state and
 * release the shared statics.
 */
package unnamed;

public class MovementBlock extends SyncBlock {

	static TileRenderer4 cachedModel;
	private int valueC;
	private int valueA;
	private int valueB;
	static int readCount;
	static int writeCount;
	static int lastValue;
	static PacketHelper packetHelper = new PacketHelper(0, 4);
	private int valueD;
	static int callCount;
	static Base64Codec stateObject;

	static {
		// This replaces the instance made in the field initializer, so the static block's helper
		// is the one kept.
		packetHelper = new PacketHelper(0, 4);
		stateObject = new Base64Codec();
	}

	static final void spawnEffect(byte check, int state, int id) {
		++callCount;
		if (check == 26) {
			// With check 26, the arguments become 26 ^ 25 = 3 and 26 - 26 = 0.
			TimedEntry entry = IntNodeCache.getOrCreateCache(check ^ 25, 7, id);
			entry.expire(check - 26);
			entry.state = state;
		}
	}

	public static void clearStaticState(int check) {
		stateObject = null;
		packetHelper = null;
		if (check != 11) {
			lastValue = -118;
		}

		cachedModel = null;
	}

	MovementBlock() {
	}

	@Override
	final void readUpdate(int check, ByteBuffer buffer) {
		++readCount;
		this.valueA = buffer.readUnsignedShort();
		this.valueB = buffer.readUnsignedShort();
		this.valueD = buffer.readUnsignedByte();
		this.valueC = buffer.readUnsignedByte();
		if (check != 29147) {
			this.readUpdate(120, (ByteBuffer) null);
		}

	}

	@Override
	final void writeUpdate(ErrorReporter target, int check) {
		if (check != 16) {
			lastValue = 120;
		}

		target.writeState(this.valueC, this.valueD, this.valueB, this.valueA, 11226);
		++writeCount;
	}
}
