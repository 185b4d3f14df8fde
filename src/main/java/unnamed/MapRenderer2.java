/*
 * Builds the map from region chunk entries: renderMap decodes each chunk's packed value, finds its
 * data by key in EntityRenderer.pathBuffer and hands the stream to the builder, then shades empty
 * chunks in a second pass. It also maps a level difference to a colour tag and resets shared
 * interaction state.
 */
package unnamed;

public class MapRenderer2 {
	static int stateB;
	static int colorCount;
	static int state = -1;
	static IntPair cacheTable = new IntPair(81, 8);

	static int stateD;
	static int stateC;
	static NodeList2 font = new NodeList2();
	static Rasterizer2[] sprites;
	static int mode;

	/**
	 * The tag depends on diff = i - i1: red toward yellow as diff falls below zero, yellow-green
	 * toward green as it rises above, plain yellow at 0; e.g. i 5 and i1 10 give -5, which fails
	 * the first two tests and returns ff7000.
	 */
	static final String getColorTag(int i, int i1) {
		int diff = i + -i1;
		if (diff < -9)
			return "<col=ff0000>";
		if (~diff > 5)
			return "<col=ff3000>";
		if (diff < -3)
			return "<col=ff7000>";
		if (~diff > -1)
			return "<col=ffb000>";
		if (~diff < -10)
			return "<col=00ff00>";
		if (~diff < -7)
			return "<col=40ff00>";
		if (diff > 3)
			return "<col=80ff00>";
		if (diff > 0)
			return "<col=c0ff00>";
		return "<col=ffff00>";
	}

	static final void renderMap(byte[][] spriteData, byte flag, SceneBuilder2 builder) {
		colorCount++;
		for (int plane = 0; ~plane > ~builder.planes; plane++) {
			BufferedResource.releaseCaches((byte) -114);
			for (int tileX = 0; ~(ModelBuffer.offsetX >> 3) < ~tileX; tileX++) {
				for (int tileY = 0; ~tileY > ~(EntityNode.sizeY >> 3); tileY++) {
					int tileValue = MapCache.regions[plane][tileX][tileY];
					// A value of -1 marks an empty chunk; such chunks are skipped here and shaded
					// in the second pass.
					if (~tileValue != 0) {
						int sourcePlane = tileValue >> 24 & 3;
						// In low detail only chunks from source plane 0 are decoded.
						if (!builder.lowDetail || ~sourcePlane == -1) {
							int rotation = (6 & tileValue) >> 1;
							int chunkY = (tileValue & 0xfff625) >> 14;
							int chunkX = tileValue >> 3 & 0x7ff;
							// The key is chunkX / 8 plus chunkY / 8 shifted left by 8. For
							// example, 400 and 392 give 50 + 12544 = 12594.
							int spriteKey = chunkX / 8 + (chunkY / 8 << 8);
							for (int spriteIndex = 0; EntityRenderer.pathBuffer.length > spriteIndex; spriteIndex++) {
								if (spriteKey == EntityRenderer.pathBuffer[spriteIndex] && spriteData[spriteIndex] != null) {
									ByteBuffer stream = new ByteBuffer(spriteData[spriteIndex]);
									// Data starting with two -1 bytes carries a header, which
									// readUShort skips before the builder reads tile data.
									boolean hasHeader = spriteData[spriteIndex].length >= 2 && spriteData[spriteIndex][0] == -1 && spriteData[spriteIndex][1] == -1;
									if (hasHeader)
										stream.readUShort();
									builder.renderTile(plane, sourcePlane, 8 * tileX, chunkX, 8 * tileY, stream, rotation, chunkY, VarbitUpdater.slotArray, (byte) -123, hasHeader);
									builder.loadObjects(8 * tileX, -1670, CacheUtil.streamBuffer, chunkX, stream, plane, chunkY, rotation, sourcePlane, tileY * 8, spriteKey);
									// Only the first slot whose key matches and whose data is
									// present is used.
									break;
								}
							}
						}
					}
				}
			}
		}
		if (flag > -12)
			state = 30;
		for (int plane = 0; plane < builder.planes; plane++) {
			BufferedResource.releaseCaches((byte) -114);
			for (int tileX = 0; ModelBuffer.offsetX >> 3 > tileX; tileX++) {
				for (int tileY = 0; EntityNode.sizeY >> 3 > tileY; tileY++)
					if (MapCache.regions[plane][tileX][tileY] == -1) {
						builder.propagateShade(-13972, 8, 8 * tileY, tileX * 8, plane, 8);
					}
			}
		}
	}

	public static void releaseAll(byte b) {
		sprites = null;
		cacheTable = null;
		font = null;
		if (b < 84)
			resetState((byte) -8);
	}

	static final void resetState(byte b) {
		// b must be at most 15, or the divisor (64 - b) / 49 is zero and the division throws
		// ArithmeticException; -8 and -97 give divisors 1 and 3.
		int quotient = 114 / ((64 - b) / 49);
		for (int index = 0; index < 5; index++)
			CameraShake.enabled[index] = false;
		stateC++;
		PoolableNode.unusedCount = 0;
		TextureIds2.selected = -1;
		DrawCommand2.pitchRate = 0;
		ResourceCache.lastKey = -1;
		ModeTwoState.sizeCount = 1;
		mode = -1;
		ItemContainer.lastIndex = -1;
	}

	static final void queueAction(int i, int i1, int i2) {
		if (i2 != -278174944)
			sprites = null;
		stateD++;
		// The long key holds i1 in the upper 32 bits and i in the lower, e.g. i 5 and i1 2 give
		// 0x200000005.
		IntNodeCache.getOrCreateCache(3, 19, i | (long) i1 << 32).refresh((byte) 121);
	}
}
