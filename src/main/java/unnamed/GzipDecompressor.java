/*
 * Unpacks gzip-framed data into a byte array sized from the stream's trailer. decompress reads
 * that size and rejects values outside 0..maxSize. inflateInto then checks the two header bytes
 * and inflates the body with one lazily created Inflater, which it resets after each use.
 */
package unnamed;

import java.util.zip.Inflater;

public class GzipDecompressor {

	static int sortCalls;
	static int spareCount;
	static int inflateCalls;
	static int size;

	static final void sortByKeys(Object[] objects, int[] keys, byte b) {
		SortUtil.quickSort(keys.length - 1, 0, keys, objects, false);
		sortCalls++;
		if (b != -83) {
			sortByKeys(null, null, (byte) 102);
		}
	}

	public GzipDecompressor() {
		this(-1, 1000000, 1000000);
	}

	/**
	 * Only maxSize is kept, and the no-argument constructor caps output at 1000000 bytes.
	 */
	private GzipDecompressor(int level, int bufferSize, int maxSize) {
		this.maxSize = maxSize;
	}

	private final int maxSize;

	private Inflater inflater;

	final void inflateInto(int offset, ByteBuffer buffer, byte[] output) {
		inflateCalls++;

		// gzip magic bytes 0x1f 0x8b
		if (~buffer.data[buffer.position] != -32 || buffer.data[1 + buffer.position] != -117) {
			byte[] scratch = new byte[100];
			throw new RuntimeException("Invalid GZIP header!");
		} else {

			if (inflater == null) inflater = new Inflater(true);

			try {
				// A nowrap Inflater reads raw deflate, so the 10-byte header is skipped through
				// offset. The count data.length - position - 18 also drops the 8-byte trailer, so
				// a 100-byte input at position 0 inflates bytes 10 through 91.
				inflater.setInput(buffer.data, offset + buffer.position, -8 - buffer.position - (10 - buffer.data.length));
				inflater.inflate(output);
			} catch (Exception exception) {
				inflater.reset();
				if (~buffer.data[buffer.position] != -32 || buffer.data[1 + buffer.position] != -117) {
					byte[] bs = new byte[100];
					return;
				}
				throw new RuntimeException("Invalid GZIP compressed data!", exception);
			}

			inflater.reset();

		}
	}

	final byte[] decompress(byte[] input, boolean debug) {
		size++;
		ByteBuffer buffer = new ByteBuffer(input);
		if (!debug)
			return null;

		// the last four bytes hold the uncompressed size
		buffer.position = -4 + input.length;
		int length = buffer.readInt(117);
		if (length < 0 || length > maxSize)
			throw new RuntimeException("Invalid uncompressed size: " + length);
		byte[] output = new byte[length];
		buffer.position = 0;
		inflateInto(10, buffer, output);
		return output;
	}

}
