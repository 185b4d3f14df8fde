package unnamed;

import java.nio.charset.Charset;

/**
 * Holder of the table of scene holders by tile and of the projection values; and the
 * Windows-1252 decoding of one byte.
 */
public class ActiveQueues {
	private static final Charset CP1252 = Charset.forName("windows-1252");
	static HashTable entries = new HashTable(1024);
	static int[] projection;

	/**
	 * The character of a Windows-1252 byte; a byte with no character gives '?'.
	 */
	static final char decodeChar(byte value, byte guard) {
		char ch = new String(new byte[] { value }, CP1252).charAt(0);
		return ch == '\ufffd' ? '?' : ch;
	}

	/**
	 * The character of a Windows-1252 code read as a 16-bit field (ValueDecoder's symbol): its
	 * low byte decoded as decodeChar decodes it.
	 */
	static final char decodeString(int value, byte guard) {
		return decodeChar((byte) value, guard);
	}

	/**
	 * The character a one-character string names (ConfigDecoder's marker); an empty string gives 0.
	 */
	static final char charFor(String text, byte guard) {
		return text.isEmpty() ? '\u0000' : text.charAt(0);
	}
}
