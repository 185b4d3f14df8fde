/*
 * Decodes a group index, a packed pair of 16-bit offsets and two byte-sized dimensions from a
 * ByteBuffer. On execute it passes them to setPosition on the SystemInfo.entities element at
 * groupId. The static helpers do not touch instance state: a bit test, a byte filler, and setters
 * and clearers for shared statics, each counting its calls.
 */
package unnamed;

public class AnimEntity extends EntityBase {
	static int drawCount;

	private int offsetX;

	private int groupId;

	private int offsetY;

	static int callCount;

	static Base64Codec gameState = new Base64Codec();

	static boolean dirty = false;

	static int tickCount;

	static final boolean isFlagSet(int i, int bit, byte b) {
		++tickCount;
		final int unusedCalc = 15 % ((b - 14) / 36);

		// Only bit 4 (mask 16) of bit decides the result. For example, 48 gives true and 32 gives
		// false.
		if ((bit & 16) == 0) {
			return false;
		}
		return true;
	}

	public static void clearState(byte b) {
		if (b == 82) {
			AnimEntity.gameState = null;
		}
	}

	static final void setViewport(int viewport) {
		SceneUpdater.initCount = viewport;
	}

	private int drawWidth;

	private int drawHeight;

	@Override
	final void execute(final int i) {
		++AnimEntity.drawCount;
		if (i >= -102) {
			this.offsetY = -73;
		}

		SystemInfo.entities[this.groupId].setPosition(this.offsetY, this.drawHeight, (byte) 46, this.offsetX,
				this.drawWidth);
	}

	static final void fillBytes(int width, byte[] bs, int offset, byte b, int value, final int height) {
		++AnimEntity.callCount;
		if (height < width) {
			int pos = height + offset;

			// Writes 1 into bs[offset + height] through bs[offset + width - 1]: (width - height)
			// >> 2 unrolled passes of four, then (width - height) & 3 leftovers. For example,
			// height 2 and width 9 give one pass and three leftovers, seven bytes in all.
			int count = width - height >> 2;
			if (b != -24) {
				AnimEntity.isFlagSet(-8, -82, (byte) -41);
			}
			while (count-- > 0) {
				bs[pos++] = 1;
				bs[pos++] = 1;
				bs[pos++] = 1;
				bs[pos++] = 1;
			}

			for (count = 3 & width + -height; count-- > 0;) {
				bs[pos++] = 1;
			}
		}
	}

	AnimEntity(ByteBuffer b) {
		super(b);
		this.groupId = b.readUShort();

		// The low 16 bits become offsetX and the high 16 bits become offsetY, both unsigned.
		final int pos = b.readInt();

		this.offsetX = 0xffff & pos;
		this.offsetY = pos >>> 16;
		this.drawWidth = b.readUByte();
		this.drawHeight = b.readUByte();
	}
}
