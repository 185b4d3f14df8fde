package unnamed;

/**
 * Decoder of names packed base 37 into a long ('_', 'a' to 'z', '0' to '9'); also the holder of
 * a few shared values, and a loaded entry with its capacity.
 */
public class NameCodec {
	static final char[] BASE37 = { '_', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
			'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	static EventHandler handler;
	static int lastKey;
	static int slot;
	int capacity;

	/**
	 * The name packed in value, or null for a value that holds none (not positive, too large, or
	 * ending in a padding digit).
	 */
	static final String decode(byte guard, long value) {
		if (value <= 0L || value >= 6582952005840035281L) {
			return null;
		}
		if (value % 37L == 0L) {
			return null;
		}
		char[] chars = new char[12];
		int length = 0;
		while (value != 0L) {
			long previous = value;
			value /= 37L;
			chars[11 - length++] = BASE37[(int) (previous - value * 37L)];
		}
		return new String(chars, 12 - length, length);
	}

	/**
	 * Decodes the entry, an item container's (its file in group 5 of the config archive; its
	 * capacity is the slot count BackgroundManager.countFreeSlots counts from): opcodes until 0,
	 * 1 the capacity (2 bytes).
	 */
	final void readPacket(ByteBuffer buffer, int guard) {
		for (int opcode = buffer.readUnsignedByte(); opcode != 0; opcode = buffer.readUnsignedByte()) {
			if (opcode == 1) {
				this.capacity = buffer.readUnsignedShort();
			}
		}
	}
}
