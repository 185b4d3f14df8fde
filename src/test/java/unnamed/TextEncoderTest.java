package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.nio.charset.Charset;

import org.junit.jupiter.api.Test;

/** Text sent to the server is Windows-1252, one byte a character. */
class TextEncoderTest {
	@Test
	void encodesEveryCharacterAsWindows1252() {
		StringBuilder text = new StringBuilder();
		for (char c = 1; c < 256; c++) {
			text.append(c);
		}
		text.append("\u20ac\u201a\u0192\u2026\u2122\u0153\u017e\u0178\u4e00");
		String all = text.toString();
		byte[] out = new byte[all.length()];
		TextEncoder.encodeWindows1252(all, all.length(), out, true, 0, 0);
		// Characters 128-159 and those without a mapping come out as '?', as in the JDK's encoder.
		assertArrayEquals(all.getBytes(Charset.forName("windows-1252")), out);
	}
}
