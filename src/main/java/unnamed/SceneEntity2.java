/*
 * Scene object record read from a ByteBuffer, holding flags and a type index into
 * ObjectLayers.layerForType. setPosition upserts the new placement into SpotEntity before storing
 * it, and refresh re-upserts from the stored fields. Static helpers test tile flags, fill int
 * ranges and collect frame cursors of pooled mode-3 entities.
 */
package unnamed;

public class SceneEntity2 {
	static int countA = 0;
	static int countB = 0;
	static boolean dirty = false;
	static int countC = 0;
	static int countD = 0;
	static int countE = 0;
	static int countF = 0;
	static int countG;
	protected int posX;
	protected int posY;
	protected int sizeX;
	protected int sizeY;
	private int flags;
	protected int level;

	static final int computeCount(boolean flush) {
		if (flush) { dirty = false; }
		++countG;
		return CellularNoiseFilter.lastIndex;
	}

	static final void updateObjects(byte guard) {
		for (int i = 0; EventCounter.count > i; ++i) {
			SceneEntity3 sceneEntity = NormalMapper.pool[i];
			// Mode-3 entities without a frame cursor get flags set to Integer.MIN_VALUE, while the
			// others have their cursor added to DataCache.activeSet.
			if (sceneEntity.mode == 3) {
				if (sceneEntity.frameCursor == null) { sceneEntity.flags = Integer.MIN_VALUE; } else { DataCache.activeSet.add(sceneEntity.frameCursor); }
			}
		}

		if (guard == -95) { ++countA; }
	}

	static final boolean isWalkable(int x, int level, int val, int y, int plane) {
		++countE;
		// Bit 2 on the given level returns true outright; otherwise bit 16 on plane returns false.
		// If neither bit is set, the result is whether the tile's render level equals val.
		if ((2 & CollisionMap.tileFlags[level][y][x]) != 0) { return true; }
		else if ((CollisionMap.tileFlags[plane][y][x] & 16) != 0) { return false; }
		else { return SceneRenderer.getRenderLevel(x, -1145, y, plane) == val; }
	}

	static final void fillArray(int off, int val, int i, int[] arr, int guard) {
		++countB;
		// Writes val into arr[i] through arr[off - 1], with both bounds pre-decremented to suit
		// the ++ before each store. Example: i 0 and off 10 give unrolledEnd 2, so one unrolled
		// pass fills 0..7 and the tail fills 8 and 9.
		--i;
		if (guard != 0) { updateObjects((byte) 88); }
		// Fill eight entries per pass, then finish the remainder one by one.
		int unrolledEnd = -7 + --off;

		while (~unrolledEnd < ~i) {
			++i;
			arr[i] = val;
			++i;
			arr[i] = val;
			++i;
			arr[i] = val;
			++i;
			arr[i] = val;
			++i;
			arr[i] = val;
			++i;
			arr[i] = val;
			++i;
			arr[i] = val;
			++i;
			arr[i] = val;
		}

		while (off > i) {
			++i;
			arr[i] = val;
		}

	}

	SceneEntity2(ByteBuffer buffer) {
		// Flags are read before the type index, matching the order of the fields in the stream.
		flags = buffer.readFlags();
		posY = buffer.readIndex();
	}

	final void refresh(byte guard) {
		SpotEntity.upsertNode(posX, -1, ObjectLayers.layerForType[posY], sizeY, sizeX, posY, level, false);
		if (guard >= -77) { posY = -125; }
		++countC;
	}

	final void setPosition(int ySize, int x, byte guard, int level, int xSize) {
		++countF;
		SpotEntity.upsertNode(x, flags, ObjectLayers.layerForType[posY], ySize, xSize, posY, level, false);
		this.level = level;
		posX = x;
		sizeX = xSize;
		sizeY = ySize;
		if (guard != 46) { dirty = true; }
	}
}
