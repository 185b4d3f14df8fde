/*
 * Builds a 256-entry CRC lookup table once at class load, and parses an opcode-tagged record
 * fetched from an archive into frame, version and section fields. Static helpers can later clear
 * that shared table.
 */
package unnamed;

public class Crc32 {
	static float scale;
	static int initCalls;
	static int[] crcTable;
	static double ratio;
	static int readCalls;
	protected int[] sectionIds;
	protected int sectionCount;
	protected int version;
	protected int[] sectionSizes;
	protected int[] frames;

	static {
		crcTable = new int[256];
		// Each entry starts as its index and is shifted right eight times, XORed with the
		// polynomial each time the bit shifted out was 1.
		for (int i = 0; i < 256; i++) {
			int crc = i;
			for (int bit = 0; bit < 8; bit++) {
				if ((crc & 1) == 1) {
					int polynomial = -306674912;
					crc = polynomial ^ crc >>> 1;
				} else
					crc >>>= 1;
			}
			crcTable[i] = crc;
		}
	}

	static final void initialise(int revision) {
		initCalls++;
		if (revision != -21619)
			clearTable(true);
		CacheUtil.streamBuffer.setLightDirection(Actor.floatConstant, SessionState2.scaleFactor, TextTable.scale);
	}

	public static void clearTable(boolean force) {
		if (!force)
			crcTable = null;
		crcTable = null;
	}

	protected Crc32() {
		sectionCount = -1;
		version = -1;
		frames = new int[0];
	}

	Crc32(ArchiveGroup archive) {
		sectionCount = -1;
		version = -1;
		byte[] data = archive.getFileBytes((byte) 57, 6);
		readFields(99, new ByteBuffer(data));
		// Opcode 1 must appear in the record, otherwise construction fails.
		if (frames == null)
			throw new RuntimeException("");
	}

	private final void readFields(int revision, ByteBuffer buffer) {
		if (revision < 22)
			initialise(87);
		// Opcodes are 0 to end, 1 for frames, 3 for version, 4 for sectionCount, 5 for section ids
		// and 6 for section sizes, each array prefixed by its length; any other code reads no
		// payload and moves on to the next int.
		for (;;) {
			int code = buffer.readInt();
			if (code == 0) {
				Crc32.readCalls++;
				break;
			}
			if (code == 1) {
				frames = new int[buffer.readInt()];
				for (int index = 0; frames.length > index; index++)
					frames[index] = buffer.readInt();
			} else if (~code == -4)
				version = buffer.readInt();
			else if (~code == -5) {
				sectionCount = buffer.readInt();
			} else if (code == 5) {
				sectionIds = new int[buffer.readInt()];
				for (int index = 0; sectionIds.length > index; index++)
					sectionIds[index] = buffer.readInt();
			} else if (code == 6) {
				sectionSizes = new int[buffer.readInt()];
				for (int index = 0; sectionSizes.length > index; index++)
					sectionSizes[index] = buffer.readInt();
			}
		}
	}
}
