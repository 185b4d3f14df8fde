package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.jupiter.api.Test;

/** Cache files are containers: a compression byte, the stored size, the expanded size, then the data. */
class ArchiveContainerTest {
	private static final byte[] FILE = "the archive file, stored in a container, read back whole".getBytes(StandardCharsets.US_ASCII);

	private static byte[] container(int compression, byte[] stored) {
		ByteBuffer out = ByteBuffer.allocate(9 + stored.length);
		out.put((byte) compression).putInt(stored.length);
		if (compression != 0) {
			out.putInt(FILE.length);
		}
		out.put(stored);
		return Arrays.copyOf(out.array(), out.position());
	}

	@Test
	void unpacksRawGzipAndBzipContainers() throws IOException {
		assertArrayEquals(FILE, ColorGradient.decompress(container(0, FILE), (byte) -104));

		ByteArrayOutputStream gzip = new ByteArrayOutputStream();
		try (GZIPOutputStream stream = new GZIPOutputStream(gzip)) {
			stream.write(FILE);
		}
		assertArrayEquals(FILE, ColorGradient.decompress(container(2, gzip.toByteArray()), (byte) -104));

		ByteArrayOutputStream bzip = new ByteArrayOutputStream();
		try (BZip2CompressorOutputStream stream = new BZip2CompressorOutputStream(bzip, 1)) {
			stream.write(FILE);
		}
		// The cache stores bzip2 data without its 4-byte "BZh1" header.
		byte[] headless = Arrays.copyOfRange(bzip.toByteArray(), 4, bzip.size());
		assertArrayEquals(FILE, ColorGradient.decompress(container(1, headless), (byte) -104));
	}

	@Test
	void checksumIsTheStandardCrc32() {
		CRC32 expected = new CRC32();
		expected.update(FILE, 4, 20);
		assertEquals((int) expected.getValue(), ClockBase.crc32((byte) -58, 24, 4, FILE));
	}

	@Test
	void badSizesAreRefused() {
		byte[] negative = container(2, FILE);
		negative[1] = -1;
		assertThrows(RuntimeException.class, () -> ColorGradient.decompress(negative, (byte) -104));
		byte[] huge = container(2, FILE);
		huge[5] = 0x7f;
		assertThrows(RuntimeException.class, () -> ColorGradient.decompress(huge, (byte) -104));
	}
}
