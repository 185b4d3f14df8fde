package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** Chat text is sent prefix-coded, one code length a byte value. */
class HuffmanCodecTest {
	private static HuffmanCodec codec() {
		byte[] lengths = new byte[256];
		lengths[' '] = 2;
		lengths['e'] = 2;
		lengths['h'] = 3;
		lengths['l'] = 3;
		lengths['o'] = 4;
		lengths['!'] = 4;
		return new HuffmanCodec(lengths);
	}

	@Test
	void compressedTextDecodesToTheSameText() {
		HuffmanCodec codec = codec();
		byte[] text = "hello hello!".getBytes(StandardCharsets.US_ASCII);
		byte[] packed = new byte[text.length];
		int size = codec.compress(0, 0, text.length, 23, packed, text);
		assertEquals(5, size);
		byte[] unpacked = new byte[text.length];
		assertEquals(size, codec.decompress(unpacked, 0, packed, text.length, 0, 0));
		assertArrayEquals(text, unpacked);
	}

	@Test
	void aValueWithoutACodeIsRefused() {
		byte[] text = { 'x' };
		assertThrows(RuntimeException.class, () -> codec().compress(0, 0, 1, 23, new byte[4], text));
	}
}
