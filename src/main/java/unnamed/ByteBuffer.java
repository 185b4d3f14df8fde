package unnamed;

import java.nio.charset.Charset;

/**
 * Byte array with a read/write position. Numbers are big-endian unless the name says LE; strings
 * are Windows-1252 bytes ended by a 0 byte. Reads and writes advance position by their width.
 */
public class ByteBuffer {
	private static final Charset CP1252 = Charset.forName("windows-1252");
	static int previousBlue;
	static SizeClass componentColorPacket = TimerState.cache;
	byte[] data;
	int position;

	/**
	 * Links node into a list just before the given node; a node already in a list leaves it
	 * first.
	 */
	static final void link(int guard, BaseNode before, BaseNode node) {
		if (node.previous != null) {
			node.unlink((byte) 0);
		}
		node.previous = before.previous;
		node.next = before;
		node.previous.next = node;
		node.next.previous = node;
	}

	ByteBuffer(byte[] data) {
		this.data = data;
		this.position = 0;
	}

	ByteBuffer(int capacity) {
		this.data = new byte[capacity];
		this.position = 0;
	}

	final int readUnsignedByte() {
		return this.data[this.position++] & 0xff;
	}

	final int readUByte() {
		return this.readUnsignedByte();
	}

	final byte readByte() {
		return this.data[this.position++];
	}

	final byte readSignedByte() {
		return this.readByte();
	}

	final int readUnsignedShort() {
		this.position += 2;
		return ((this.data[this.position - 2] & 0xff) << 8) + (this.data[this.position - 1] & 0xff);
	}

	final int readUShort() {
		return this.readUnsignedShort();
	}

	/**
	 * Two bytes as a signed value, -32768 to 32767.
	 */
	final int readShort() {
		this.position += 2;
		int value = ((this.data[this.position - 2] & 0xff) << 8) + (this.data[this.position - 1] & 0xff);
		if (value > 32767) {
			value -= 65536;
		}
		return value;
	}

	final int readSignedShort() {
		return this.readShort();
	}

	final int readMedium() {
		this.position += 3;
		return ((this.data[this.position - 3] & 0xff) << 16) + ((this.data[this.position - 2] & 0xff) << 8)
				+ (this.data[this.position - 1] & 0xff);
	}

	final int readMediumInt() {
		return this.readMedium();
	}

	final int readInt() {
		this.position += 4;
		return ((this.data[this.position - 4] & 0xff) << 24) + ((this.data[this.position - 3] & 0xff) << 16)
				+ ((this.data[this.position - 2] & 0xff) << 8) + (this.data[this.position - 1] & 0xff);
	}

	final int readInt(int guard) {
		return this.readInt();
	}

	final int readInt32() {
		return this.readInt();
	}

	final int readIntLE() {
		this.position += 4;
		return (this.data[this.position - 4] & 0xff) + ((this.data[this.position - 3] & 0xff) << 8)
				+ ((this.data[this.position - 2] & 0xff) << 16) + ((this.data[this.position - 1] & 0xff) << 24);
	}

	final long readLong() {
		long high = (long) this.readInt() & 0xffffffffL;
		long low = (long) this.readInt() & 0xffffffffL;
		return (high << 32) + low;
	}

	/**
	 * One byte for 0 to 127, else two bytes holding value + 32768.
	 */
	final int readSmart() {
		int peek = this.data[this.position] & 0xff;
		return peek < 128 ? this.readUnsignedByte() : this.readUnsignedShort() - 32768;
	}

	final int readSmart(boolean unused) {
		return this.readSmart();
	}

	final int readUnsignedShortSmart() {
		return this.readSmart();
	}

	/**
	 * One byte for -64 to 63, else two bytes for -16384 to 16383.
	 */
	final int readSignedSmart() {
		int peek = this.data[this.position] & 0xff;
		return peek < 128 ? this.readUnsignedByte() - 64 : this.readUnsignedShort() - 49152;
	}

	/**
	 * Seven bits a byte, high bit set on every byte but the last.
	 */
	final int readVarInt() {
		byte b = this.data[this.position++];
		int value = 0;
		while (b < 0) {
			value = (value | b & 0x7f) << 7;
			b = this.data[this.position++];
		}
		return value | b;
	}

	final int readOrDefault(int unused) {
		return this.readVarInt();
	}

	final String readString() {
		int start = this.position;
		while (this.data[this.position++] != 0) {
		}
		return new String(this.data, start, this.position - start - 1, CP1252);
	}

	final String readString(byte guard) {
		return this.readString();
	}

	final String readCString() {
		return this.readString();
	}

	final String readText(byte guard) {
		return this.readString();
	}

	/**
	 * Null where the string is empty (a lone 0 byte), else the string.
	 */
	final String readNullString() {
		if (this.data[this.position] == 0) {
			this.position++;
			return null;
		}
		return this.readString();
	}

	final void readBytes(byte[] dst, int offset, int length) {
		for (int i = offset; i < offset + length; i++) {
			dst[i] = this.data[this.position++];
		}
	}

	/**
	 * Writes length bytes of src from offset at position (CachedOggSource's copy of a block into
	 * its output).
	 */
	final void getBytes(int length, byte[] src, int offset) {
		this.writeBytes(length, src, offset);
	}

	// Fields whose callers give no width are read at the width shown here.
	int readOpcode() {
		return this.readUnsignedByte();
	}

	final int readFlag() {
		return this.readSmart();
	}

	final int readFlags() {
		return this.readUnsignedByte();
	}

	final int readIndex() {
		return this.readUnsignedShort();
	}

	final int readValue() {
		return this.readUnsignedShort();
	}

	final int readValue(byte guard) {
		return this.readUnsignedShort();
	}

	final int readCount() {
		return this.readUnsignedByte();
	}

	final int readCoord() {
		return this.readUnsignedShort();
	}

	final int readKey() {
		return this.readUnsignedShort();
	}

	final int readData() {
		return this.readInt();
	}

	/**
	 * Length prefix, read as a smart.
	 */
	final int readLength() {
		return this.readSmart();
	}

	final void writeByte(int value) {
		this.data[this.position++] = (byte) value;
	}

	final void putByte(int value) {
		this.writeByte(value);
	}

	final void writeShort(int value) {
		this.data[this.position++] = (byte) (value >> 8);
		this.data[this.position++] = (byte) value;
	}

	final void writeShort(int guard, int value) {
		this.writeShort(value);
	}

	final void put(int value) {
		this.writeShort(value);
	}

	final void writeShortLE(int value) {
		this.data[this.position++] = (byte) value;
		this.data[this.position++] = (byte) (value >> 8);
	}

	/**
	 * Little-endian short: TerrainTileRenderer takes this form where the context is not
	 * big-endian.
	 */
	final void putShort(int guard, int value) {
		this.writeShortLE(value);
	}

	final void writeInt(int value) {
		this.data[this.position++] = (byte) (value >> 24);
		this.data[this.position++] = (byte) (value >> 16);
		this.data[this.position++] = (byte) (value >> 8);
		this.data[this.position++] = (byte) value;
	}

	/**
	 * A one-byte size 0 to 127 is written as one byte, a larger one as a short with the top bit
	 * set.
	 */
	final void writeSized(byte guard, int value) {
		if (value >= 0 && value < 128) {
			this.writeByte(value);
		} else if (value >= 0 && value < 32768) {
			this.writeShort(value + 32768);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Writes the value seven bits a byte, high byte first, the high bit set on every byte but the
	 * last; readVarInt reads it back.
	 */
	final void writeMasked(int guard, int value) {
		if ((value & ~0x7f) != 0) {
			if ((value & ~0x3fff) != 0) {
				if ((value & ~0x1fffff) != 0) {
					if ((value & ~0xfffffff) != 0) {
						this.writeByte(value >>> 28 | 0x80);
					}
					this.writeByte(value >>> 21 | 0x80);
				}
				this.writeByte(value >>> 14 | 0x80);
			}
			this.writeByte(value >>> 7 | 0x80);
		}
		this.writeByte(value & 0x7f);
	}

	/**
	 * Writes length as an int into the four bytes before the last length bytes written.
	 */
	final void patchLength(int length, byte guard) {
		this.data[this.position - length - 4] = (byte) (length >> 24);
		this.data[this.position - length - 3] = (byte) (length >> 16);
		this.data[this.position - length - 2] = (byte) (length >> 8);
		this.data[this.position - length - 1] = (byte) length;
	}

	/**
	 * Writes the text as Windows-1252 bytes and a closing 0 byte.
	 */
	final void writeString(String text) {
		this.position += TextEncoder.encodeWindows1252(text, text.length(), this.data, true, this.position, 0);
		this.data[this.position++] = 0;
	}

	final void writeString(String text, int guard) {
		this.writeString(text);
	}

	final void writeMedium(int value) {
		this.data[this.position++] = (byte) (value >> 16);
		this.data[this.position++] = (byte) (value >> 8);
		this.data[this.position++] = (byte) value;
	}

	final void writeLong(long value) {
		this.writeInt((int) (value >> 32));
		this.writeInt((int) value);
	}

	/**
	 * XTEA-deciphers the whole 8-byte blocks from start up to end with the four keys; position is
	 * left where it was.
	 */
	final void readKeys(int start, int[] keys, int end, int guard) {
		int saved = this.position;
		this.position = start;
		int blocks = (end - start) / 8;
		for (int block = 0; block < blocks; block++) {
			int v0 = this.readInt();
			int v1 = this.readInt();
			int delta = -1640531527;
			int sum = delta * 32;
			for (int round = 32; round-- > 0; ) {
				v1 -= (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + keys[sum >>> 11 & 3];
				sum -= delta;
				v0 -= (v1 << 4 ^ v1 >>> 5) + v1 ^ keys[sum & 3] + sum;
			}
			this.position -= 8;
			this.writeInt(v0);
			this.writeInt(v1);
		}
		this.position = saved;
	}

	final void writeBytes(int length, byte[] src, int offset) {
		for (int i = offset; i < offset + length; i++) {
			this.data[this.position++] = src[i];
		}
	}

	/** Copies length bytes from position into dst at offset (CachedOggSource's copy out of a block). */
	final void putBytes(byte[] dst, int offset, int length) {
		this.readBytes(dst, offset, length);
	}
}
