// Stand-in for jaclib's native memory stream: writes bytes, shorts, ints and floats into a Java-backed memory block.
package jaclib.memory;

import java.nio.ByteOrder;

import render.RecordData;

/**
 * Writes into a RecordData from a start offset. Each write method has a fixed byte order; the
 * client picks the set that matches a(), the platform's native order.
 */
public class Stream {
	private static final boolean BIG_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;

	private byte[] bytes;
	private final int start;
	private final int end;
	private int position;

	public Stream(RecordData block, int offset, int length) {
		bytes = block.getBytes();
		if (offset < 0 || length < 0 || offset + length > bytes.length) {
			throw new IndexOutOfBoundsException();
		}
		start = offset;
		end = offset + length;
		position = offset;
	}

	public Stream(RecordData block) {
		this(block, 0, block.getSize());
	}

	/** True when the platform's native byte order is big-endian. */
	public static boolean a() {
		return BIG_ENDIAN;
	}

	/** The IEEE 754 bits of value, as Float.floatToRawIntBits gives them. */
	public static int floatToRawIntBits(float value) {
		return Float.floatToRawIntBits(value);
	}

	/** Moves the write position to offset bytes from the stream's start. */
	public void f(int offset) {
		position = start + offset;
	}

	/** Writes the low byte of value. */
	public void d(int value) {
		put(1);
		bytes[position++] = (byte) value;
	}

	/** Writes the low 16 bits of value, big-endian. */
	public void b(int value) {
		put(2);
		bytes[position++] = (byte) (value >> 8);
		bytes[position++] = (byte) value;
	}

	/** Writes the low 16 bits of value, little-endian. */
	public void c(int value) {
		put(2);
		bytes[position++] = (byte) value;
		bytes[position++] = (byte) (value >> 8);
	}

	/** Writes value as four bytes, big-endian. */
	public void a(int value) {
		put(4);
		bytes[position++] = (byte) (value >> 24);
		bytes[position++] = (byte) (value >> 16);
		bytes[position++] = (byte) (value >> 8);
		bytes[position++] = (byte) value;
	}

	/** Writes value as four bytes, little-endian. */
	public void e(int value) {
		put(4);
		bytes[position++] = (byte) value;
		bytes[position++] = (byte) (value >> 8);
		bytes[position++] = (byte) (value >> 16);
		bytes[position++] = (byte) (value >> 24);
	}

	/** Writes value's IEEE 754 bits, big-endian. */
	public void a(float value) {
		a(Float.floatToRawIntBits(value));
	}

	/** Writes value's IEEE 754 bits, little-endian. */
	public void b(float value) {
		e(Float.floatToRawIntBits(value));
	}

	/** Ends the stream: the block keeps what was written, and further writes fail. */
	public void a_4() {
		bytes = null;
	}

	private void put(int count) {
		if (bytes == null) {
			throw new IllegalStateException();
		}
		if (position < start || position + count > end) {
			throw new IndexOutOfBoundsException();
		}
	}
}
