package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

class BzipDecoder {
	/** The stream header that the stored data leaves out: "BZh" and block size 1. */
	private static final byte[] HEADER = { 'B', 'Z', 'h', '1' };

	/**
	 * Decompresses inLength bytes of bzip2 data, stored without its header, from in at inOffset
	 * into the first outLength bytes of out. Returns the number of bytes written.
	 */
	static final int decompress(byte[] out, int outLength, byte[] in, int inLength, int inOffset) {
		InputStream data = new SequenceInputStream(new ByteArrayInputStream(HEADER), new ByteArrayInputStream(in, inOffset, inLength));
		try (BZip2CompressorInputStream stream = new BZip2CompressorInputStream(data)) {
			int written = 0;
			while (written < outLength) {
				int read = stream.read(out, written, outLength - written);
				if (read < 0) {
					break;
				}
				written += read;
			}
			return written;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
