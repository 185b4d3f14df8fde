// Stand-in for the native memory region behind the client's record and buffer copies: a plain Java byte array.
package render;

/**
 * A block of memory of a fixed size. Stand-ins that write or read it reach the bytes through
 * getBytes, so what one writes another reads back.
 */
public class RecordData {
	private final byte[] bytes;

	public RecordData(int size) {
		bytes = new byte[size];
	}

	/** The size in bytes, as asked for when the block was made. */
	public int getSize() {
		return bytes.length;
	}

	/** The backing array itself, not a copy. */
	public byte[] getBytes() {
		return bytes;
	}
}
