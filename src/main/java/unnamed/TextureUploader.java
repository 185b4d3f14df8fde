/*
 * Uploads a full mipmap chain to OpenGL, computes spherical texture coordinates for a transformed
 * point, and draws a mob's icon into an inventory-style grid cell while registering a clickable
 * hit box. uploadMipmaps builds each smaller level by 2x2 averaging per channel and alternates
 * between two buffers. Instances only keep a size.
 */
package unnamed;

import jaggl.OpenGL;

public class TextureUploader {
	static int[] buffer;
	static int uploads;
	static int sphereCalls;
	static int mipCalls;
	static int toStringCalls;
	protected int size;

	static final void uploadMipmaps(int internalFormat, int target, int format, int width, byte b, int height, byte[] pixels) {
		mipCalls++;
		// Each positive dimension must be a power of two so every level halves exactly.
		if (width > 0 && !StringList.isPowerOfTwo(width, false)) {
			throw new IllegalArgumentException("");
		} else if (height > 0 && !StringList.isPowerOfTwo(height, false)) {
			throw new IllegalArgumentException("");
		} else {
			int componentCount = TerrainTileRenderer.getComponentCount(format, (byte) -120);
			int i = 0;
			int minDim = height <= width ? height : width;
			int halfWidth = width >> 1;
			int halfHeight = height >> 1;

			byte[] current = pixels;
			// next is sized for the first half level, and after each swap it holds a larger
			// earlier level, so it always fits.
			byte[] next = new byte[componentCount * halfWidth * halfHeight];

			while (true) {
				OpenGL.glTexImage2Dub(target, i, internalFormat, width, height, 0, format, 5121, current, 0);
				// ~minDim >= -2 means minDim <= 1, so an 8x4 image uploads levels 8x4, 4x2 and
				// 2x1, then stops.
				if (~minDim >= -2) {
					if (b != 98) {
						computeSphereUv(22, -78, 102, (float[]) null, -72, 0.4513946F, (float[]) null, -107, -64, 75, -103);
					}

					return;
				}

				// now going from "current" (width x height)
				// to "next" (halfWidth x halfHeight)
				int rowStride = componentCount * width;

				// Pixels are interleaved, so each channel is averaged separately; src walks row 2y
				// and src2 walks row 2y+1.
				for (int channel = 0; ~componentCount < ~channel; channel++) {
					int destIndex = channel;
					int src = channel;
					int src2 = src + rowStride;

					for (int y = 0; ~halfHeight < ~y; y++) {
						for (int x = 0; ~halfWidth < ~x; x++) {
							byte a = current[src];
							src += componentCount;
							byte b1 = current[src];
							src += componentCount;
							byte c = current[src2];
							src2 += componentCount;
							byte d = current[src2];
							src2 += componentCount;

							// The & 0xff reads bytes as unsigned. For 10, 11, 12 and 13 the sum is
							// 46, and 46 >> 2 stores 11.
							int sum = (a & 0xff) + (b1 & 0xff) + (c & 0xff) + (d & 0xff);
							next[destIndex] = (byte) (sum >> 2); // average

							destIndex += componentCount;
						}

						// Each pass has already moved src across one full row, so adding rowStride
						// skips the row src2 has just read.
						src += rowStride;
						src2 += rowStride;
					}
				}

				// swap buffers (flip between current/next)
				byte[] temp = next;
				next = current;
				current = temp;

				width = halfWidth;
				height = halfHeight;
				i++;
				minDim >>= 1;
				halfWidth >>= 1;
				halfHeight >>= 1;
			}
		}
	}

	public static void resetBuffer(int i) {
		buffer = null;
		if (i != -2) {
			buffer = null;
		}

	}

	static final void computeSphereUv(int i, int i0, int i1, float[] fs, int i7, float f, float[] fs0, int i4, int i5, int i6, int i3) {
		int i8 = i0 - i7;
		sphereCalls++;
		int i9 = i1 - i3;
		int i10 = i5 - i;
		// fs0 is a row-major 3x3 matrix applied to the offset vector (i5-i, i1-i3, i0-i7).
		float f0 = fs0[0] * i10 + fs0[1] * i9 + fs0[2] * i8;
		float f1 = fs0[3] * i10 + fs0[4] * i9 + fs0[5] * i8;
		float f2 = fs0[6] * i10 + fs0[7] * i9 + fs0[8] * i8;
		float f3 = (float) Math.sqrt(f0 * f0 + f1 * f1 + f2 * f2);
		if (i6 != -4) {
			resetBuffer(34);
		}

		// u comes from the angle around the vertical axis and is mapped into 0..1.
		float f4 = (float) Math.atan2(f0, f2) / 6.2831855F + 0.5F;
		// v comes from the elevation plus offset f; a zero-length vector gives 0/0, making v NaN.
		float f5 = (float) Math.asin(f1 / f3) / 3.1415927F + 0.5F + f;
		// i4 picks an orientation: 1 gives (-v, u), 2 negates both, 3 (the ~i4 == -4 test) gives
		// (v, -u), and any other value leaves them unchanged.
		if (i4 != 1) {
			if (i4 == 2) {
				f4 = -f4;
				f5 = -f5;
			} else if (~i4 == -4) {
				float f6 = f4;
				f4 = f5;
				f5 = -f6;
			}
		} else {
			float f6 = f4;
			f4 = -f5;
			f5 = f6;
		}

		fs[0] = f4;
		fs[1] = f5;
	}

	static final void drawInventorySlot(byte b, int i, Mob player, int i1, Mob player1, int i2, int i3, int i4, int i5, int i6) {
		uploads++;
		int i7 = player1.getIconId((byte) -71);
		// ~i7 != 0 skips an icon id of -1.
		if (~i7 != 0) {
			Object object = null;
			if (b == -124) {
				// Sprites are cached by icon id; on a miss the first sprite of the loaded sheet is
				// converted and stored, and a missing sheet draws nothing.
				ShapeRenderer spritePixelBuffer = (ShapeRenderer) MapEntity.cacheTable.getEntry(i7, 0);
				if (spritePixelBuffer == null) {
					IndexedSprite[] indexedSprites = IndexedSprite.loadSpriteSheet(StippleFilter.sharedBuffer, i7, 0);
					if (indexedSprites == null) {
						return;
					}

					spritePixelBuffer = CacheUtil.streamBuffer.createSprite(indexedSprites[0], true);
					MapEntity.cacheTable.put(spritePixelBuffer, 25566, i7);
				}

				WidgetKindGrid.project(player.plane, 512, player.worldX, 0, player.worldZ, false, player.getSize((byte) 55) * 256);
				// 18-pixel cells, four rows per column
				int i8 = i - (-SceneEntity3.sceneBufferX[0] - -18) + 18 * (i6 / 4);
				// For slot i6 = 6 the x offset is 18 * (6/4) = 18 and the y offset is 18 * (6%4) =
				// 36.
				int i10 = -16 + (i5 - (-SceneEntity3.sceneBufferX[1] + 54)) + 18 * (i6 % 4);
				spritePixelBuffer.draw(i8, i10);
				if (player1 == player) {
					CacheUtil.streamBuffer.drawRectangle(i10 - 1, -256, 18, 18, (byte) 93, -1 + i8);
				}

				// The filled region reaches one pixel outside the 18-pixel cell on each side.
				ResourceLoader.fillRegion(-1 + i10, i10 - -18, i8 - 1, (byte) -92, i8 - -18);
				// A 16x16 hit box at the cell origin, linked to the mob, is appended to the active
				// list.
				HitBox canvasIntersectNode = ChatMenuEntry.acquireEntry(-62);
				canvasIntersectNode.minX = i8;
				canvasIntersectNode.mob = player1;
				canvasIntersectNode.minY = i10;
				canvasIntersectNode.maxX = i8 + 16;
				canvasIntersectNode.maxY = i10 - -16;
				HitBoxList.active.addLast(false, canvasIntersectNode);
			}
		}
	}

	TextureUploader(String string, int i) {
		size = i;
	}

	@Override
	public final String toString() {
		toStringCalls++;
		throw new IllegalStateException();
	}
}
