/*
 * The entity places an object through ClickTarget.targets[targetIndex].place, using a colour id,
 * an orientation and region coordinates read from the buffer. Its statics test type codes and
 * return a default code.
 */
package unnamed;

public class ObjectEntity extends EntityBase {
	private int regionY;

	private int targetIndex;

	private int colorId;
	static int[] table = new int[5];

	static int callCount;

	static int counterF;

	static int counterE;

	private int regionX;

	static ArchiveGroup pendingState;

	static final int getDefaultCode(int i) {
		if (i < 56) {
			return 118;
		}

		++ObjectEntity.counterE;
		return SceneLoader.entityCount;
	}

	static final boolean isValidType(int i, byte b) {
		if (b != 28) {
			return false;
		}
		++ObjectEntity.counterF;
		// Returns true only when b is 28 and i is 1, 3 or 5; ~i != -4 means i != 3.
		if (i != 1 && ~i != -4 && i != 5) {
			return false;
		}
		return true;
	}

	public static void clearCaches(int i) {
		ObjectEntity.pendingState = null;
		if (i == 1) {
			ObjectEntity.table = null;
		}
	}

	@Override
	final void execute(int i) {
		ClickTarget.targets[this.targetIndex].place(
				(byte) 67, this.colorId, this.orientation, this.regionX, this.regionY);
		if (i > -102) {
			ObjectEntity.getDefaultCode(-127);
		}

		++ObjectEntity.callCount;
	}

	private int orientation;

	ObjectEntity(final ByteBuffer b) {
		super(b);
		this.targetIndex = b.readUShort();

		final int pos = b.readInt();

		// The high 16 bits are regionX and the low 16 bits are regionY, the reverse of the packing
		// in AnimEntity and LocEntity.
		this.regionX = pos >>> 16;
		this.regionY = 0xffff & pos;
		this.orientation = b.readUByte();
		// This is a signed short, so colorId can be negative.
		this.colorId = b.readShort();
	}

}
