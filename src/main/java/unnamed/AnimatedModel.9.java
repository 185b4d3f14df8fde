package unnamed;

public class AnimatedModel extends Renderer2 {

	private int faceCount;
	private int vertexCount;
	private boolean hasTransparency;
	private boolean boundsValid;
	private boolean coordsScaled;
	private boolean colorsChanged;
	private int lightVertexCount;
	private Bounds2[] faceMaterials;
	private Transform[] faceStyles;
	private Bounds2[] mergedWeights;
	private Camera camera;
	private int renderState;
	private Rasterizer canvas;
	private int renderedCount;
	private int[] vertexX;
	private int[] vertexY;
	private int[] vertexZ;
	private int[] vertexDepth;
	private int[] clipX2;
	private int[] clipY;
	private int[] cornerZ;
	private int[] indexBuffer;
	private IntTriple[] faceNormals;
	private short[] faceColors;
	private float[][] faceLightingA;
	private float[][] faceLightingB;
	private byte[] faceAlpha;
	private int brightness;
	private int centerX;
	private int centerY;
	private int centerZ;
	private short minX;
	private short maxX;
	private short minY;
	private short maxY;
	private short minZ;
	private short maxZ;
	private short[] faceVertexA;
	private short[] faceVertexC;
	private FrameHeader2[] faceData;
	private int flags;
	private static int instanceCounter = 0;

	@Override
	final void scale(int xScale, int yScale, int zScale) {
		// Each axis may change only if its flag bit (1, 2, 4) is set. 128 is the identity, because
		// >> 7 divides by 128, so it is always allowed. 256 doubles and 64 halves.
		if (xScale != 128 && (flags & 1) != 1)
			throw new IllegalStateException();
		if (yScale != 128 && (flags & 2) != 2)
			throw new IllegalStateException();
		if (zScale != 128 && (flags & 4) != 4)
			throw new IllegalStateException();
			synchronized (this) {
				for (int k = 0; k < vertexCount; k++) {
					vertexX[k] = (vertexX[k] * xScale) >> 7;
					vertexY[k] = (vertexY[k] * yScale) >> 7;
					vertexZ[k] = (vertexZ[k] * zScale) >> 7;
				}
				boundsValid = false;
			}
	}

	@Override
	final void applyLight(int mode, int limit, Rasterizer2 base, Rasterizer2 overlay, int x, int value, int z) {
		if (mode == 3) {
			if ((flags & 7) != 7)
				throw new IllegalStateException();
		} else {
			if ((flags & 2) != 2)
				throw new IllegalStateException();
		}
		if (!boundsValid)
			computeBounds();
		int x0 = x + minX;
		int x1 = x + maxX;
		int z0 = z + minZ;
		int z1 = z + maxZ;
		// Java's + binds tighter than >>, so this tests the tile one past the far edge, (x1 +
		// tileSize) >> tileShift; the unchecked interpolation below reads heights[gx + 1]. Mode 4
		// skips this test because it samples only the overlay grid, which is checked next.
		if (mode != 4 && (x0 < 0 || x1 + base.tileSize >> base.tileShift >= base.rows || z0 < 0 || z1 + base.tileSize >> base.tileShift >= base.columns))
			return;
		int heights[][] = ((TerrainRenderer2) base).heights;
		int otherHeights[][] = null;
		if (overlay != null)
			otherHeights = ((TerrainRenderer2) overlay).heights;
		if (mode == 4 || mode == 5) {
			if (overlay == null || x0 < 0 || x1 + overlay.tileSize >> overlay.tileShift >= overlay.rows || z0 < 0 || z1 + overlay.tileSize >> overlay.tileShift >= overlay.columns)
				return;
		} else {
			int tx0 = x0 >> base.tileShift;
			int tx1 = x1 + (base.tileSize - 1) >> base.tileShift;
			int tz0 = z0 >> base.tileShift;
			int tz1 = z1 + (base.tileSize - 1) >> base.tileShift;
			// If all four corner heights equal the reference height, no vertex moves, so the
			// locked work is skipped.
			if (heights[tx0][tz0] == value && heights[tx1][tz0] == value && heights[tx0][tz1] == value && heights[tx1][tz1] == value)
				return;
		}
		synchronized (this) {
			if (mode == 1) {
				int mask = base.tileSize - 1;
				int k = 0;
				// These vertices index the height grid without a per-vertex bounds check and rely
				// on the footprint test above. Vertices from lightVertexCount up are checked one
				// by one in the next loop.
				for (/**/; k < lightVertexCount; k++) {
					int vx = vertexX[k] + x;
					int vz = vertexZ[k] + z;
					// The mask works only when tileSize is 1 << tileShift. With 128 and 7, vx =
					// 200 gives tile gx = 1 and offset fx = 72.
					int fx = vx & mask;
					int fz = vz & mask;
					int gx = vx >> base.tileShift;
					int gz = vz >> base.tileShift;
					// Bilinear height: blend along x on both tile edges, then along z. Every
					// product is shifted back by tileShift, so h stays in height units.
					int hA = (heights[gx][gz] * (base.tileSize - fx) + heights[gx + 1][gz] * fx) >> base.tileShift;
					int hB = (heights[gx][gz + 1] * (base.tileSize - fx) + heights[gx + 1][gz + 1] * fx) >> base.tileShift;
					int h = (hA * (base.tileSize - fz) + hB * fz) >> base.tileShift;
					vertexY[k] = vertexY[k] + h - value;
				}
				for (k = lightVertexCount; k < vertexCount; k++) {
					int vx = vertexX[k] + x;
					int vz = vertexZ[k] + z;
					int fx = vx & mask;
					int fz = vz & mask;
					int gx = vx >> base.tileShift;
					int gz = vz >> base.tileShift;
					if (gx >= 0 && gx < heights.length - 1 && gz >= 0 && gz < heights[0].length - 1) {
						int hA = (heights[gx][gz] * (base.tileSize - fx) + heights[gx + 1][gz] * fx) >> base.tileShift;
						int hB = (heights[gx][gz + 1] * (base.tileSize - fx) + heights[gx + 1][gz + 1] * fx) >> base.tileShift;
						int h = (hA * (base.tileSize - fz) + hB * fz) >> base.tileShift;
						vertexY[k] = vertexY[k] + h - value;
					}
				}
			} else if (mode == 2) {
				int mask = base.tileSize - 1;
				int k = 0;
				for (/**/; k < lightVertexCount; k++) {
					// depthRatio is vertexY / minY in 16.16 fixed point. Vertices at or past limit
					// keep their height. Closer ones take a share (limit - ratio) / limit of the
					// ground offset.
					int depthRatio = (vertexY[k] << 16) / minY;
					if (depthRatio < limit) {
						int vx = vertexX[k] + x;
						int vz = vertexZ[k] + z;
						int fx = vx & mask;
						int fz = vz & mask;
						int gx = vx >> base.tileShift;
						int gz = vz >> base.tileShift;
						int hA = (heights[gx][gz] * (base.tileSize - fx) + heights[gx + 1][gz] * fx) >> base.tileShift;
						int hB = (heights[gx][gz + 1] * (base.tileSize - fx) + heights[gx + 1][gz + 1] * fx) >> base.tileShift;
						int h = (hA * (base.tileSize - fz) + hB * fz) >> base.tileShift;
						vertexY[k] = vertexY[k] + (h - value) * (limit - depthRatio) / limit;
					} else
						vertexY[k] = vertexY[k];
				}
				for (k = lightVertexCount; k < vertexCount; k++) {
					int ratio = (vertexY[k] << 16) / minY;
					if (ratio < limit) {
						int vx = vertexX[k] + x;
						int vz = vertexZ[k] + z;
						int fx = vx & mask;
						int fz = vz & mask;
						int gx = vx >> base.tileShift;
						int gz = vz >> base.tileShift;
						if (gx >= 0 && gx < base.rows - 1 && gz >= 0 && gz < base.columns - 1) {
							int hA = (heights[gx][gz] * (base.tileSize - fx) + heights[gx + 1][gz] * fx) >> base.tileShift;
							int hB = (heights[gx][gz + 1] * (base.tileSize - fx) + heights[gx + 1][gz + 1] * fx) >> base.tileShift;
							int h = (hA * (base.tileSize - fz) + hB * fz) >> base.tileShift;
							vertexY[k] = vertexY[k] + (h - value) * (limit - ratio) / limit;
						}
					} else
						vertexY[k] = vertexY[k];
				}
			} else if (mode == 3) {
				// limit packs four bytes: width, height and two further parameters
				int width = (limit & 0xff) * 4;
				int height = ((limit >> 8) & 0xff) * 4;
				int thirdParam = ((limit >> 16) & 0xff) << 6;
				int fourthParam = ((limit >> 24) & 0xff) << 6;
				// The whole rectangle, plus one tile, must lie inside the grid, or nothing is
				// deformed.
				if (x - (width >> 1) < 0 || x + (width >> 1) + base.tileSize >= 
						(base.rows << base.tileShift) || z - (height >> 1) < 0 || z + (height >> 1) + base.tileSize >= (base.columns << base.tileShift))
					return;
					deformRegion(value, thirdParam, x, -7024, width, z, height, base, fourthParam);
					
			} else if (mode == 4) {
				int mask = overlay.tileSize - 1;
				// delta is the model's height span from the cached bounds. computeBounds ran at
				// the top, so it is current here.
				int delta = maxY - minY;
				int k = 0;
				for (/**/; k < lightVertexCount; k++) {
					int vx = vertexX[k] + x;
					int vz = vertexZ[k] + z;
					int fx = vx & mask;
					int fz = vz & mask;
					int gx = vx >> overlay.tileShift;
					int gz = vz >> overlay.tileShift;
					int hA = (otherHeights[gx][gz] * (overlay.tileSize - fx) + otherHeights[gx + 1][gz] * fx) >> overlay.tileShift;
					int hB = (otherHeights[gx][gz + 1] * (overlay.tileSize - fx) + otherHeights[gx + 1][gz + 1] * fx) >> overlay.tileShift;
					int h = (hA * (overlay.tileSize - fz) + hB * fz) >> overlay.tileShift;
					vertexY[k] = vertexY[k] + (h - value) + delta;
				}
				for (k = lightVertexCount; k < vertexCount; k++) {
					int vx = vertexX[k] + x;
					int vz = vertexZ[k] + z;
					int fx = vx & mask;
					int fz = vz & mask;
					int gx = vx >> overlay.tileShift;
					int gz = vz >> overlay.tileShift;
					if (gx >= 0 && gx < overlay.rows - 1 && gz >= 0 && gz < overlay.columns - 1) {
						int hA = (otherHeights[gx][gz] * (overlay.tileSize - fx) + otherHeights[gx + 1][gz] * fx) >> overlay.tileShift;
						int hB = (otherHeights[gx][gz + 1] * (overlay.tileSize - fx) + otherHeights[gx + 1][gz + 1] * fx) >> overlay.tileShift;
						int h = (hA * (overlay.tileSize - fz) + hB * fz) >> overlay.tileShift;
						vertexY[k] = vertexY[k] + (h - value) + delta;
					}
				}
			} else if (mode == 5) {
				int mask = overlay.tileSize - 1;
				int delta = maxY - minY;
				int k = 0;
				for (/**/; k < lightVertexCount; k++) {
					int vx = vertexX[k] + x;
					int vz = vertexZ[k] + z;
					int fx = vx & mask;
					int fz = vz & mask;
					int gx = vx >> base.tileShift;
					int gz = vz >> base.tileShift;
					int hA = (heights[gx][gz] * (base.tileSize - fx) + heights[gx + 1][gz] * fx) >> base.tileShift;
					int hB = (heights[gx][gz + 1] * (base.tileSize - fx) + heights[gx + 1][gz + 1] * fx) >> base.tileShift;
					int h = (hA * (base.tileSize - fz) + hB * fz) >> base.tileShift;
					int oA = (otherHeights[gx][gz] * (overlay.tileSize - fx) + otherHeights[gx + 1][gz] * fx) >> overlay.tileShift;
					int oB = (otherHeights[gx][gz + 1] * (overlay.tileSize - fx) + otherHeights[gx + 1][gz + 1] * fx) >> overlay.tileShift;
					int diff = h - ((oA * (overlay.tileSize - fz) + oB * fz) >> overlay.tileShift) - limit;
					vertexY[k] = (((vertexY[k] << 8) / delta * diff) >> 8) - (value - h);
				}
				for (k = lightVertexCount; k < vertexCount; k++) {
					int vx = vertexX[k] + x;
					int vz = vertexZ[k] + z;
					int fx = vx & mask;
					int fz = vz & mask;
					int gx = vx >> base.tileShift;
					int gz = vz >> base.tileShift;
					if (gx >= 0 && gx < base.rows - 1 && gx < overlay.rows - 1 && gz >= 0 && gz < base.columns - 1 && gz < overlay.columns - 1) {
						int hA = (heights[gx][gz] * (base.tileSize - fx) + heights[gx + 1][gz] * fx) >> base.tileShift;
						int hB = (heights[gx][gz + 1] * (base.tileSize - fx) + heights[gx + 1][gz + 1] * fx) >> base.tileShift;
						int h = (hA * (base.tileSize - fz) + hB * fz) >> base.tileShift;
						int oA = (otherHeights[gx][gz] * (overlay.tileSize - fx) + otherHeights[gx + 1][gz] * fx) >> overlay.tileShift;
						int oB = (otherHeights[gx][gz + 1] * (overlay.tileSize - fx) + otherHeights[gx + 1][gz + 1] * fx) >> overlay.tileShift;
						int diff = h - ((oA * (overlay.tileSize - fz) + oB * fz) >> overlay.tileShift) - limit;
						vertexY[k] = (((vertexY[k] << 8) / delta * diff) >> 8) - (value - h);
					}
				}
			}
			// Vertices moved, so the next bounds query must recompute them.
			boundsValid = false;
		}
	}

	// Applies the operation selected by mode to the vertices, face alpha, face colours or face styles
	@Override
	final void transform(int mode, int dx, int dy, int dz) {
		if (mode == 0) {
			int count = 0;
			this.centerX = 0;
			this.centerY = 0;
			this.centerZ = 0;
			for (int k = 0; k < vertexCount; k++) {
				this.centerX += vertexX[k];
				this.centerY += vertexY[k];
				this.centerZ += vertexZ[k];
				count++;
			}
			// An empty model has no centroid, so the centre is just the offset.
			if (count > 0) {
				this.centerX = this.centerX / count + dx;
				this.centerY = this.centerY / count + dy;
				this.centerZ = this.centerZ / count + dz;
			} else {
				this.centerX = dx;
				this.centerY = dy;
				this.centerZ = dz;
			}
		} else if (mode == 1) {
			for (int k = 0; k < vertexCount; k++) {
				vertexX[k] += dx;
				vertexY[k] += dy;
				vertexZ[k] += dz;
			}
		} else if (mode == 2) {
			for (int k = 0; k < vertexCount; k++) {
				//moves the vertex relative to the stored center
				vertexX[k] -= this.centerX;
				vertexY[k] -= this.centerY;
				vertexZ[k] -= this.centerZ;
				//rotates around the z axis
				if (dz != 0) {
					int sin = TrigTable.sinTable[dz];
					int cos = TrigTable.cosTable[dz];
					// Table values are scaled by 16384 (>> 14). Adding 16383 before the shift
					// rounds. The new X is held in tmp so that Y is computed from the old X.
					int tmp = vertexY[k] * sin + vertexX[k] * cos + 16383 >> 14;
					vertexY[k] = vertexY[k] * cos - vertexX[k] * sin + 16383 >> 14;
					vertexX[k] = tmp;
				}
				//rotates around the x axis
				if (dx != 0) {
					int sin = TrigTable.sinTable[dx];
					int cos = TrigTable.cosTable[dx];
					int tmp = vertexY[k] * cos - vertexZ[k] * sin + 16383 >> 14;
					vertexZ[k] = vertexY[k] * sin + vertexZ[k] * cos + 16383 >> 14;
					vertexY[k] = tmp;
				}
				//rotates around the y axis
				if (dy != 0) {
					int sin = TrigTable.sinTable[dy];
					int cos = TrigTable.cosTable[dy];
					int tmp = vertexZ[k] * sin + vertexX[k] * cos + 16383 >> 14;
					vertexZ[k] = vertexZ[k] * cos - vertexX[k] * sin + 16383 >> 14;
					vertexX[k] = tmp;
				}
				vertexX[k] += this.centerX;
				vertexY[k] += this.centerY;
				vertexZ[k] += this.centerZ;
			}
		} else if (mode == 3) {
			for (int k = 0; k < vertexCount; k++) {
				vertexX[k] -= this.centerX;
				vertexY[k] -= this.centerY;
				vertexZ[k] -= this.centerZ;
				// Division truncates toward zero, unlike the >> 7 used by scale, so negative
				// coordinates round differently.
				vertexX[k] = (vertexX[k] * dx) / 128;
				vertexY[k] = (vertexY[k] * dy) / 128;
				vertexZ[k] = (vertexZ[k] * dz) / 128;
				vertexX[k] += this.centerX;
				vertexY[k] += this.centerY;
				vertexZ[k] += this.centerZ;
			}
		} else if (mode == 5) {
			for (int k = 0; k < faceCount; k++) {
				// dx steps alpha by 8 and is clamped to 0..255. Alpha 100 with dx 2 gives 116.
				int alpha = (faceAlpha[k] & 0xff) + dx * 8;
				if (alpha < 0)
					alpha = 0;
				else if (alpha > 255)
					alpha = 255;
				faceAlpha[k] = (byte) alpha;
			}
			if (faceData != null) {
				for (int k = 0; k < renderedCount; k++) {
					FrameHeader2 face = faceData[k];
					Transform style = faceStyles[k];
					// The style's top byte holds the inverse of alpha. Alpha 116 stores 139.
					style.depth = (255 - (faceAlpha[face.width] & 0xff) << 24) | (style.depth & 0xffffff);
				}
			}
		} else if (mode == 7) {
			for (int k = 0; k < faceCount; k++) {
				int packed = faceColors[k] & 0xffff;
				// The colour packs 6 bits hue, 3 bits saturation and 7 bits lightness. Hue wraps
				// (63 + 2 gives 1), while the other two clamp.
				int hue = packed >> 10 & 0x3f;
				int sat = packed >> 7 & 7;
				int lum = packed & 0x7f;
				hue = hue + dx & 0x3f;
				sat += dy;
				if (sat < 0)
					sat = 0;
				else if (sat > 7)
					sat = 7;
				lum += dz;
				if (lum < 0)
					lum = 0;
				else if (lum > 127)
					lum = 127;
				faceColors[k] = (short) (hue << 10 | sat << 7 | lum);
			}
			// finalizeVertices reads this flag and calls renderFrame.
			colorsChanged = true;
			if (faceData != null) {
				for (int k = 0; k < renderedCount; k++) {
					FrameHeader2 face = faceData[k];
					Transform style = faceStyles[k];
					// Only the low 24 bits are replaced, which keeps the alpha byte written by
					// mode 5.
					style.depth = style.depth & ~0xffffff | (TileRenderer2.tileHeights[ChatMessageBlock.packHslColor(5310, faceColors[face.width] & 0xffff) & 0xffff] & 0xffffff);
				}
			}
		} else if (mode == 8) {
			for (int i = 0; i < renderedCount; i++) {
				Transform style = faceStyles[i];
				style.rotation += dx;
				style.originX += dy;
			}
		} else if (mode == 10) {
			for (int k = 0; k < renderedCount; k++) {
				Transform style = faceStyles[k];
				// Factors are in 128ths, so 128 leaves the value unchanged.
				style.scale = style.scale * dx >> 7;
				style.scaleY = style.scaleY * dy >> 7;
			}
		} else if (mode == 9) {
			for (int k = 0; k < renderedCount; k++) {
				Transform style = faceStyles[k];
				// The sum wraps into 0..16383.
				style.originY = style.originY + dx & 0x3fff;
			}
		}
	}

	@Override
	final boolean hasTransparencyFlag() {
		return hasTransparency;
	}

	@Override
	final int getMaxX() {
		if (!boundsValid)
			computeBounds();
		return maxX;
	}

	@Override
	final void setFlags(int flags) {
		// Locking is taken only when more than one camera exists. Buffers are detached before bit
		// 0x10000 is cleared, so detachBuffers still sees the old flags.
		if (camera.cameraCount > 1) {
			synchronized (this) {
				if ((this.flags & 0x10000) == 65536 && (flags & 0x10000) == 0)
					detachBuffers(true);
				this.flags = flags;
			}
		} else {
			if ((this.flags & 0x10000) == 65536 && (flags & 0x10000) == 0)
				detachBuffers(true);
			this.flags = flags;
		}
	}

	@Override
	final int getFlags() {
		return flags;
	}

	@Override
	final void mirror() {
		if ((flags & 0x10) != 16)
			throw new IllegalStateException();
			synchronized (this) {
				for (int k = 0; k < vertexCount; k++)
					vertexZ[k] = -vertexZ[k];
				if (faceMaterials != null) {
					for (int k = 0; k < lightVertexCount; k++) {
						if (faceMaterials[k] != null)
							faceMaterials[k].minY = -faceMaterials[k].minY;
					}
				}
				if (mergedWeights != null) {
					for (int k = 0; k < lightVertexCount; k++) {
						if (mergedWeights[k] != null)
							mergedWeights[k].minY = -mergedWeights[k].minY;
					}
				}
				if (faceNormals != null) {
					for (int k = 0; k < faceCount; k++) {
						if (faceNormals[k] != null)
							faceNormals[k].first = -faceNormals[k].first;
					}
				}
				short[] faceVertexA = this.faceVertexA;
				// Mirroring Z flips triangle winding. Swapping two corners of every face restores
				// the facing, and the [0] and [2] lighting weights are swapped below to match.
				this.faceVertexA = faceVertexC;
				faceVertexC = faceVertexA;
				if (faceLightingA != null) {
					for (int k = 0; k < faceCount; k++) {
						if (faceLightingA[k] != null) {
							float temp = faceLightingA[k][0];
							faceLightingA[k][0] = faceLightingA[k][2];
							faceLightingA[k][2] = temp;
						}
						if (faceLightingB[k] != null) {
							float temp = faceLightingB[k][0];
							faceLightingB[k][0] = faceLightingB[k][2];
							faceLightingB[k][2] = temp;
						}
					}
				}
				boundsValid = false;
				// Cached render data built from the unmirrored geometry is invalidated.
				renderState = 0;
			}
	}

	@Override
	final int getMinX() {
		if (!boundsValid)
			computeBounds();
		return minX;
	}

	@Override
	final void rotateY(int angle) {
		// Needs flag bits 1 and 2 because both X and Y change. Unlike transform mode 2, there is
		// no rounding term, so results truncate.
		if ((flags & 3) != 3)
			throw new IllegalStateException();
		int sin = TrigTable.sinTable[angle];
		int cos = TrigTable.cosTable[angle];
		synchronized (this) {
			for (int k = 0; k < vertexCount; k++) {
				int tmp = vertexY[k] * sin + vertexX[k] * cos >> 14;
				vertexY[k] = vertexY[k] * cos - vertexX[k] * sin >> 14;
				vertexX[k] = tmp;
			}
			resetCaches();
		}
	}

	@Override
	final void finalizeVertices() {
		// Coordinates held at 16x precision are brought back with rounding: 25 gives 2 and 24
		// gives 1.
		if (coordsScaled) {
			for (int k = 0; k < vertexCount; k++) {
				vertexX[k] = vertexX[k] + 7 >> 4;
				vertexY[k] = vertexY[k] + 7 >> 4;
				vertexZ[k] = vertexZ[k] + 7 >> 4;
			}
			coordsScaled = false;
		}
		// Runs after the coordinates are reduced, so renderFrame sees final vertices.
		if (colorsChanged) {
			renderFrame();
			colorsChanged = false;
		}
		boundsValid = false;
	}

	@Override
	final int getRadius() {
		return brightness;
	}

}
