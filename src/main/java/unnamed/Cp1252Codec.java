/*
 * Maps single chars to one-byte codes and checks a small set of format numbers, counting each call
 * in static counters. Both methods are pure apart from those counters and the shared
 * scratchBuffer. The static initializer creates scratchBuffer, and clearScratch or encodeCp1252
 * can set it to null.
 */
package unnamed;

public class Cp1252Codec {
	static RegistryEntry ENTRY;
	static int toStringCount;
	static int checkCount;

	static final boolean isSupportedFormat(final int format, final int guard) {
		if (guard != -5) {
			Cp1252Codec.encodeCp1252('\uffdc', (byte) 89);
		}
		++Cp1252Codec.checkCount;
		// ~x == -n is the same as x == n - 1, so this is true exactly for formats 3, 4, 5 and 6.
		return ~format == -4 || ~format == -5 || ~format == -6 || format == 6;
	}

	public static void clearScratch(final byte guard) {
		Cp1252Codec.scratchBuffer = null;
		if (guard != 100) {
			Cp1252Codec.scratchBuffer = null;
		}
	}

	static int charCount;
	static int flushCount;

	final static byte encodeCp1252(final char ch, final byte guard) {
		++Cp1252Codec.charCount;
		byte result;
		// Chars 1–127 and 160–255 become their own byte value. Every other char, including 0 and
		// 128–159, falls through the chain of exact matches below, whose results lie between -128
		// and -97.
		if ((~ch < -1 && ~ch > -129) || (~ch <= -161 && ~ch >= -256)) {
			result = (byte) ch;
		} else if (ch == '\u20ac') {
			result = -128;
		} else if (~ch == -8219) {
			result = -126;
		} else if (~ch == -403) {
			result = -125;
		} else if (ch == '\u201e') {
			result = -124;
		} else if (ch == '\u2026') {
			result = -123;
		} else if (~ch == -8225) {
			result = -122;
		} else if (~ch == -8226) {
			result = -121;
		} else if (~ch == -711) {
			result = -120;
		} else if (~ch == -8241) {
			result = -119;
		} else if (ch == '\u0160') {
			result = -118;
		} else if (ch == '\u2039') {
			result = -117;
		} else if (~ch == -339) {
			result = -116;
		} else if (~ch == -382) {
			result = -114;
		} else if (~ch == -8217) {
			result = -111;
		} else if (ch == '\u2019') {
			result = -110;
		} else if (~ch == -8221) {
			result = -109;
		} else if (ch == '\u201d') {
			result = -108;
		} else if (ch == '\u2022') {
			result = -107;
		} else if (ch == '\u2013') {
			result = -106;
		} else if (~ch == -8213) {
			result = -105;
		} else if (ch == '\u02dc') {
			result = -104;
		} else if (ch == '\u2122') {
			result = -103;
		} else if (~ch == -354) {
			result = -102;
		} else if (~ch == -8251) {
			result = -101;
		} else if (ch == '\u0153') {
			result = -100;
		} else if (~ch == -383) {
			result = -98;
		} else if (~ch == -377) {
			result = -97;
		} else {
			result = 63;
		}
		// Any guard of -26 or above drops scratchBuffer, so the call made inside
		// isSupportedFormat, which passes 89, clears it too.
		if (guard >= -26) {
			Cp1252Codec.scratchBuffer = null;
		}
		return result;
	}

	static final void resetState(final byte guard, final int value) {
		ArbTexturePass.flushCount = value;
		++Cp1252Codec.flushCount;
		WidgetPanel.pool.setRetain(false);
		// Throws ArithmeticException when (guard + 24) / 57 is zero, which is any guard from -80
		// to 32; the assignment and the setRetain call above have already run by then.
		final int check = -1 / ((guard - -24) / 57);
	}

	@Override
	public final String toString() {
		++Cp1252Codec.toStringCount;
		// Every call is counted and then throws, so an instance cannot be printed or joined into a
		// string.
		throw new IllegalStateException();
	}

	static SizeClass scratchBuffer;

	static {
		Cp1252Codec.scratchBuffer = new SizeClass(96, 7);
	}
}
