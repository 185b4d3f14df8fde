/*
 * The entity holds an offset and a packed 32-bit state. On execute it saves the current
 * colour-component statics, records the cycle, then unpacks the new state into four byte-sized
 * statics. The class's statics also send a labelled update packet for a batch entry and choose
 * between marking, drawing or ellipse-filling a region.
 */
package unnamed;

public class PlayerEntity extends EntityBase {
	static int frameCount = 0;
	static int counterE;

	private int offsetX;

	static int counterF;

	static IntPair pathCache = new IntPair(2, 9);

	static long lastKey = -1L;

	static int counterG;

	private int packedState;

	static int currentPlane = -1;

	static FontRenderer sceneState;

	static ComponentModel activeMenu;

	static final void sendUpdatePacket(int i, int id) {
		++PlayerEntity.counterG;
		// Valid ids run from 0 to entryCount - 1 (~id <= -1 means id >= 0), and only entries whose
		// type is -1 send a packet.
		if (SpriteBatcher.currentState != null && ~id <= -1
				&& ~id > ~SpriteBatcher.currentState.entryCount) {
			ShaderCompiler entry = SpriteBatcher.currentState.entries[id];
			if (entry.type == -1) {
				if (i != 7) {
					PlayerEntity.activeMenu = null;
				}
				Buffer buffer = MapLocation.chooseMode((byte) -68);
				PoolableNode packet = PacketBuffer.buildOutgoingPacket(
						-393 + i, SystemInfo.settings, buffer.buffer);
				// The length covers the 2-byte id plus the encoded label written after it.
				packet.bitBuffer.writeLength(AttributeType.encodedLength(-20826, entry.label) + 2);
				packet.bitBuffer.writeShort(id);
				packet.bitBuffer.writeString(entry.label);
				buffer.enqueue(126, packet);
			}
		}
	}

	static final void dispatchRegion(final int i, final int sizeY, byte b, final int fill, int x2, final int x1) {
		if (b != -21) {
			PlayerEntity.activeMenu = null;
		}
		++PlayerEntity.counterF;
		// ~i == ~x2 means i == x2. Otherwise Scroller.draw runs only when x1 - x2 >= frameCount,
		// x1 + x2 <= threshold, fill - i >= tickCount and fill + i <= MathTables.limit, so both
		// spans fit within their bounds.
		if (~i == ~x2) {
			IntHashTable.markTile(fill, sizeY, x1, -1, x2);
		} else if (x1 + -x2 >= PlayerEntity.frameCount
				&& x2 + x1 <= NativeVisibilityBuffer.threshold && FrameTimer.tickCount <= fill
						- i
				&& ~MathTables.limit <= ~(fill - -i)) {
			Scroller.draw(fill, i, b + 20, x2, sizeY, x1);
		} else {
			LoginScreenBase.fillEllipse(fill, x2, i, 68, x1, sizeY);
		}
	}

	public static void clearState(int i) {
		PlayerEntity.pathCache = null;
		PlayerEntity.sceneState = null;
		PlayerEntity.activeMenu = null;
		int unusedCalc = 98 / ((i - 31) / 62);
	}

	@Override
	final void execute(int i) {
		// The previous values are copied out before the unpack below overwrites them.
		TileRenderer2.spareF = QualityTierMid.alpha;
		ModelData4.loadCount = FontSet.green;
		++PlayerEntity.counterE;
		ModelCache.missCount = ButtonFont.red;
		MapDataTable.lastIndex = this.offsetX + ClientTime.cycle;
		if (i > -102) {
			PlayerEntity.dispatchRegion(7, 14, (byte) -4, 17, -40, -19);
		}

		ByteBuffer.previousBlue = SceneEntity5.pendingFlag;
		WorldPointSelector.lastIndex = ClientTime.cycle;
		// split the packed value into its four bytes
		SceneEntity5.pendingFlag = 255 & this.packedState;
		// The odd masks keep every bit of the wanted byte, so red is byte 2 and green is byte 1.
		// For example, 0x11223344 gives pendingFlag 0x44, green 0x33, red 0x22 and alpha 0x11.
		ButtonFont.red = (0xff3e3b & this.packedState) >>> 16;
		QualityTierMid.alpha = this.packedState >>> 24;
		FontSet.green = (65366 & this.packedState) >>> 8;
	}

	PlayerEntity(ByteBuffer b) {
		super(b);
		this.offsetX = b.readUShort();
		this.packedState = b.readInt();
	}

}
