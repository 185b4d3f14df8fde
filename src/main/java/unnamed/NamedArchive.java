/*
 * Holds a name and shares a static archive and IntPair cache, with helpers that clear them and
 * scale a packed value.
 */
package unnamed;

public class NamedArchive extends BaseEntity {

	static ArchiveGroup archive;
	static int mixCalls;
	protected String name;
	static int resetCalls;
	static IntPair cache = new IntPair(1, -1);

	public NamedArchive() {
	}

	public static void clearArchive(byte b) {
		archive = null;
		if (b == -59)
			cache = null;
	}

	static final void resetCaches(int code) {
		resetCalls++;
		ClockBase.packetBuffer = null;
		Base64Codec.lastIndex = -1;
		if (code != 126)
			clearArchive((byte) 62);
	}

	// Scales the low 7 bits of base by factor/128, clamped to 2..126, keeping the upper bits
	static final int scaleValue(byte mode, int factor, int base) {
		mixCalls++;
		if (mode != 31)
			return -18;
		// E.g. factor 192 and base 0x1A64: 100 * 192 >> 7 = 150, clamped to 126, plus 0x1A00 gives
		// 0x1A7E; bits above 15 are dropped.
		int result = factor * (0x7f & base) >> 7;
		if (result < 2)
			result = 2;
		else if (~result < -127)
			result = 126;
		return result + (base & 0xff80);
	}

	NamedArchive(String name) {
		this.name = name;
	}
}
