package unnamed;

import java.util.zip.CRC32;

/**
 * Packet buffer: a ByteBuffer that can also be read bit by bit, with the transformed byte forms
 * of the game protocol. In those names A (or Add) stores value + 128, C (or Neg) stores -value
 * and S (or Sub) stores 128 - value; LE is little-endian and V1/Middle the middle-endian int
 * (bytes 2, 1, 4, 3), V2/Inverted the other middle-endian order (bytes 3, 4, 1, 2).
 */
public class BitBuffer extends ByteBuffer {
	private static final int[] BIT_MASKS = new int[33];
	static CanvasFont currentFrame;
	/** The second sound output, released beside GameLoader.loadedScene (BufferedResource.releaseCaches). */
	static SoundOutput renderState;
	static int readCount;
	private int bitPosition;
	private ResourceRef2 cipher;

	static {
		for (int i = 0; i < 32; i++) {
			BIT_MASKS[i] = (1 << i) - 1;
		}
		BIT_MASKS[32] = -1;
	}

	BitBuffer(int capacity) {
		super(capacity);
	}

	/**
	 * Starts bit access at the current byte position.
	 */
	final void alignToBit() {
		this.bitPosition = this.position * 8;
	}

	/**
	 * Ends bit access: position moves to the first whole byte after the bits read.
	 */
	final void alignToByte() {
		this.position = (this.bitPosition + 7) / 8;
	}

	/**
	 * Reads count bits (1 to 32), most significant first.
	 */
	final int readBits(int count) {
		int byteIndex = this.bitPosition >> 3;
		int bitOffset = 8 - (this.bitPosition & 7);
		int value = 0;
		this.bitPosition += count;
		for (; count > bitOffset; bitOffset = 8) {
			value += (this.data[byteIndex++] & BIT_MASKS[bitOffset]) << count - bitOffset;
			count -= bitOffset;
		}
		if (count == bitOffset) {
			value += this.data[byteIndex] & BIT_MASKS[bitOffset];
		} else {
			value += this.data[byteIndex] >> bitOffset - count & BIT_MASKS[count];
		}
		return value;
	}

	/**
	 * Bits left before the given byte length.
	 */
	final int bitsUntil(int byteLength, int guard) {
		return byteLength * 8 - this.bitPosition;
	}

	final void setCipher(ResourceRef2 cipher, int guard) {
		this.cipher = cipher;
	}

	/**
	 * Opcodes up to 127 take one byte; larger ones two, the first with its top bit set.
	 */
	final void writeOpcode(int guard, int opcode) {
		if (opcode >= 128) {
			this.writeByte((opcode >> 8) + 128);
		}
		this.writeByte(opcode);
	}

	final boolean hasLargeOpcode(boolean unused) {
		return (this.data[this.position] & 0xff) >= 128;
	}

	final int readOpcode() {
		int first = this.readUnsignedByte();
		return first < 128 ? first : (first - 128 << 8) + this.readUnsignedByte();
	}

	/**
	 * The four bytes before position hold the CRC-32 of every byte before them; they are read
	 * and position ends where it started.
	 */
	final boolean checksumValid(int guard) {
		this.position -= 4;
		CRC32 crc = new CRC32();
		crc.update(this.data, 0, this.position);
		int expected = (int) crc.getValue();
		return this.readInt() == expected;
	}

	/**
	 * XTEA-enciphers the whole 8-byte blocks from start up to end with the four keys.
	 */
	final void encrypt(int[] keys, int start, boolean unused, int end) {
		int saved = this.position;
		this.position = start;
		int blocks = (end - start) / 8;
		for (int block = 0; block < blocks; block++) {
			int v0 = this.readInt();
			int v1 = this.readInt();
			int sum = 0;
			int delta = -1640531527;
			for (int round = 32; round-- > 0; ) {
				v0 += (v1 << 4 ^ v1 >>> 5) + v1 ^ sum + keys[sum & 3];
				sum += delta;
				v1 += (v0 << 4 ^ v0 >>> 5) + v0 ^ keys[sum >>> 11 & 3] + sum;
			}
			this.position -= 8;
			this.writeInt(v0);
			this.writeInt(v1);
		}
		this.position = saved;
	}

	/**
	 * Writes size as a short into the two bytes before the last size bytes written.
	 */
	final void writeSizeShort(int size, int guard) {
		this.data[this.position - size - 2] = (byte) (size >> 8);
		this.data[this.position - size - 1] = (byte) size;
	}

	final int readUnsignedByteA() {
		return this.data[this.position++] - 128 & 0xff;
	}

	final int readUnsignedByteAdd() {
		return this.readUnsignedByteA();
	}

	final int readUnsignedByteC() {
		return -this.data[this.position++] & 0xff;
	}

	final int readUnsignedByteNeg() {
		return this.readUnsignedByteC();
	}

	final int readUnsignedByteS() {
		return 128 - this.data[this.position++] & 0xff;
	}

	final int readUnsignedByteSub() {
		return this.readUnsignedByteS();
	}

	final byte readByteA() {
		return (byte) (this.data[this.position++] - 128);
	}

	final byte readByteAdd() {
		return this.readByteA();
	}

	final byte readSignedByteA() {
		return this.readByteA();
	}

	final byte readByteC() {
		return (byte) -this.data[this.position++];
	}

	final byte readByteNeg() {
		return this.readByteC();
	}

	final byte readSignedByteC() {
		return this.readByteC();
	}

	final byte readByteS() {
		return (byte) (128 - this.data[this.position++]);
	}

	final byte readByteSub() {
		return this.readByteS();
	}

	final byte readSignedByteS() {
		return this.readByteS();
	}

	final int readUnsignedShortA() {
		this.position += 2;
		return ((this.data[this.position - 2] & 0xff) << 8) + (this.data[this.position - 1] - 128 & 0xff);
	}

	final int readUnsignedShortAdd() {
		return this.readUnsignedShortA();
	}

	final int readUnsignedShortLE() {
		this.position += 2;
		return (this.data[this.position - 2] & 0xff) + ((this.data[this.position - 1] & 0xff) << 8);
	}

	final int readUnsignedShortLEA() {
		this.position += 2;
		return (this.data[this.position - 2] - 128 & 0xff) + ((this.data[this.position - 1] & 0xff) << 8);
	}

	final int readUnsignedShortLEAdd() {
		return this.readUnsignedShortLEA();
	}

	final int readIntV1() {
		this.position += 4;
		return ((this.data[this.position - 4] & 0xff) << 8) + (this.data[this.position - 3] & 0xff)
				+ ((this.data[this.position - 2] & 0xff) << 24) + ((this.data[this.position - 1] & 0xff) << 16);
	}

	final int readMiddleInt() {
		return this.readIntV1();
	}

	final int readIntMiddle(int guard) {
		return this.readIntV1();
	}

	final int readIntV2() {
		this.position += 4;
		return ((this.data[this.position - 4] & 0xff) << 16) + ((this.data[this.position - 3] & 0xff) << 24)
				+ (this.data[this.position - 2] & 0xff) + ((this.data[this.position - 1] & 0xff) << 8);
	}

	final int readInvertedInt() {
		return this.readIntV2();
	}

	/**
	 * Little-endian int: the byte order of readInt reversed.
	 */
	final int readFlippedInt(int guard) {
		return this.readIntLE();
	}

	// Forms whose callers name only the width: plain big-endian reads of that width.
	final int readUnsignedWord() {
		return this.readUnsignedShort();
	}

	final int readByteValue() {
		return this.readUnsignedByte();
	}

	final int readShortValue() {
		return this.readUnsignedShort();
	}

	final int readIntValue() {
		return this.readInt();
	}

	final byte readSmallByte() {
		return this.readByte();
	}

	final int readSmallShort() {
		return this.readShort();
	}

	final int readSmallUnsignedShort() {
		return this.readUnsignedShort();
	}

	final int readShortB() {
		return this.readUnsignedShort();
	}

	final byte readByteB() {
		return this.readByte();
	}

	/**
	 * Signed byte added by the callers to a base coordinate.
	 */
	final byte readOffsetByte() {
		return this.readByte();
	}

	/**
	 * Null where the string is empty (a lone 0 byte), else the string.
	 */
	final String readOptionalString(byte guard) {
		return this.readNullString();
	}

	final void writeByteAdd(int value) {
		this.data[this.position++] = (byte) (value + 128);
	}

	final void writeByteNeg(int value) {
		this.data[this.position++] = (byte) -value;
	}

	final void writeByteSub(int value) {
		this.data[this.position++] = (byte) (128 - value);
	}

	final void writeShortA(int value) {
		this.data[this.position++] = (byte) (value >> 8);
		this.data[this.position++] = (byte) (value + 128);
	}

	final void writeShortBE(int value) {
		this.writeShort(value);
	}

	final void putShort(int value) {
		this.writeShort(value);
	}

	final void writeIntBE(int value) {
		this.writeInt(value);
	}

	final void writeIntLE(int value) {
		this.data[this.position++] = (byte) value;
		this.data[this.position++] = (byte) (value >> 8);
		this.data[this.position++] = (byte) (value >> 16);
		this.data[this.position++] = (byte) (value >> 24);
	}

	/**
	 * Middle-endian int in the order readIntV1 reads.
	 */
	final void writeIntMid(int value) {
		this.data[this.position++] = (byte) (value >> 8);
		this.data[this.position++] = (byte) value;
		this.data[this.position++] = (byte) (value >> 24);
		this.data[this.position++] = (byte) (value >> 16);
	}

	/**
	 * Writes length into the byte before the last length bytes written.
	 */
	final void setLength(int length) {
		this.data[this.position - length - 1] = (byte) length;
	}

	/**
	 * The one-byte size of a packet whose size is sent as a byte.
	 */
	final void writeLength(int length) {
		this.writeByte(length);
	}

	final void writeName(String name) {
		this.writeString(name);
	}

	// Fields whose callers give no width are written at the width shown here.
	final void writeFlag(int value) {
		this.writeByte(value);
	}

	final void writeId(int value) {
		this.writeShort(value);
	}

	final void writeValue(int value) {
		this.writeByte(value);
	}

	final void writeState(int value) {
		this.writeByte(value);
	}

	// The component option packet (SceneLocation5.configureSprite): component hash, item, slot.
	final void setSprite(int value) {
		this.writeInt(value);
	}

	final void setLeft(int value) {
		this.writeShort(value);
	}

	final void setHeight(int value) {
		this.writeShort(value);
	}

	// Alternate forms whose transform no caller shows: plain big-endian reads and writes of the
	// width named.
	final int readUnsignedByteAlt() {
		return this.readUnsignedByte();
	}

	final int readUnsignedByteAlt2() {
		return this.readUnsignedByte();
	}

	final int readUnsignedShortAlt() {
		return this.readUnsignedShort();
	}

	final int readIntV3() {
		return this.readInt();
	}

	final void writeByteRev(int value) {
		this.writeByte(value);
	}

	/**
	 * The zone update sub-packets by the opcode that follows in a zone update packet.
	 */
	static final PacketHelper[] zoneSubPackets(int guard) {
		PacketHelper[] packets = new PacketHelper[15];
		packets[0] = MovementBlock.packetHelper;
		packets[1] = AreaEffect.packet;
		packets[2] = BrightnessFilter.filterCache;
		packets[3] = ObjectAdd.packet;
		packets[4] = ErosionFilter.scratchBuffer;
		packets[5] = Texture2D2.sampleBuffer;
		packets[6] = ProjectileLaunch.packet;
		packets[7] = SceneSync.itemDropPacket;
		packets[8] = CachedOggSource.lookupTable;
		packets[9] = ZoneSound.subPacket;
		packets[10] = TileText.packet;
		packets[11] = Mob.projectilePacket;
		packets[12] = MapLocation.tileTable;
		packets[13] = ObjectRemove.packet;
		packets[14] = SpotEffect.packet;
		return packets;
	}

	/**
	 * Age pass of the periodic cache sweep (CameraPath.sendConfigUpdates). The buffer holds no
	 * cache of its own, so there is nothing to age.
	 */
	static final void apply(boolean guard, int limit) {
	}
}
