/*
 * Carries an appearance update of one flag and four signed bytes from a ByteBuffer into an
 * ErrorReporter's fields. It also hosts two static helpers: one frees a slot's cached data across
 * several shared tables, and one looks up a scene tile, creating its objects when the tile is
 * missing.
 */
package unnamed;

import java.util.BitSet;

public class AppearanceBlock extends SyncBlock {
	static RegistryEntry ENTRY;
	private byte modeByte;
	static int callCount;
	private boolean hasFlag;
	private byte typeByte;
	static int writeCount;
	private byte levelByte;
	private byte sizeByte;
	static int readCount;
	static SizeClass timingTable;

	static {
		new BitSet(65536);
		timingTable = new SizeClass(47, 4);
	}

	static final void releaseSlot(int slot, boolean flag) {
		++callCount;
		// ~slot != 0 is the same test as slot != -1, so -1 is skipped. A visible slot is cleared
		// from all three caches, and its visibility flag is then set to the given value.
		if (~slot != 0 && CubeMapTexture.visibilityFlags[slot]) {
			DirectionMapper.cachedBuffer.clearUnpackedGroup((byte) 73, slot);
			CubeTexture.tileCache[slot] = null;
			ObjectDefinition.overrideCache[slot] = null;
			CubeMapTexture.visibilityFlags[slot] = flag;
		}

	}

	static final TextureBuilder getTileEntry(int plane, int x, int y) {
		if (Display.tiles[plane][x][y] == null) {
			// A missing tile is created unless plane 0 already has a tile with a parent and plane
			// is at least FrameCounters.cycleCount - 1; in that case null is returned instead.
			boolean hasGroundParent = Display.tiles[0][x][y] != null && Display.tiles[0][x][y].parent != null;
			if (hasGroundParent && plane >= FrameCounters.cycleCount - 1) {
				return null;
			}

			MovementState.ensureTileObjects(plane, x, y);
		}

		return Display.tiles[plane][x][y];
	}

	public static void clearTimingTable(byte check) {
		timingTable = null;
		if (check != -57) {
			getTileEntry(28, 51, -41);
		}

	}

	AppearanceBlock() {
	}

	@Override
	final void readUpdate(int check, ByteBuffer buffer) {
		// ~b == -2 holds only when b is 1, so any other byte leaves hasFlag false. This byte is
		// read for every check, but the four bytes after it are read only for 29147.
		this.hasFlag = ~buffer.readUnsignedByte() == -2;
		++readCount;
		if (check == 29147) {
			this.typeByte = buffer.readByte();
			this.modeByte = buffer.readByte();
			this.sizeByte = buffer.readByte();
			this.levelByte = buffer.readByte();
		}

	}

	@Override
	final void writeUpdate(ErrorReporter target, int check) {
		target.flag = this.hasFlag;
		++writeCount;
		target.mode = this.modeByte;
		target.size = this.sizeByte;
		if (check != 16) {
			timingTable = null;
		}

		target.level = this.levelByte;
		target.type = this.typeByte;
	}
}
