package unnamed;

public class AnimatedModel extends Renderer2 {
	private static int instanceCounter = 0;
	private int faceCount;
	private Rasterizer canvas;
	private int[] screenX;
	private int[] clipX;
	private boolean dirty = false;
	private int[] screenY;
	private int[] vertexZ;
	private int vertexCount;
	private short[] faceOrder;
	private boolean hasAlphaFaces;
	private int[] vertexDepth;
	private int[][] vertexGroups;
	private SceneRenderer cachedThreadState;
	private int animOrigin;
	private int[] clipY;
	private short maxZ;
	private short[] faceVertexB;
	private short minZ;
	private AnimatedModel[] copyPool;
	private boolean centerDirty;
	private int[] cornerX;
	private int[] clipX2;
	private int[] faceColorB;
	private SceneRenderer canvas2;
	private int centerZ;
	private int renderState;
	private int[] cornerY;
	private int flags;
	private int[] vertexX;
	private AnimatedModel[] copyPoolBackup;
	private short maxY;
	private int centerY;
	private int lightVertexCount;
	private int[] faceColorA;
	private int[] faceTextureIndex;
	private short minX;
	private int[] screenDepth;
	private short minY;
	private int[] faceColorC;
	private int renderedCount;
	private float[][] faceLightingA;
	private ModelBuffer[] effects;
	private Transform[] faceStyles;
	private short maxX;
	private short[] faceVertexA;
	private byte[] faceGroup;
	private int[] vertexBrightness;
	private Camera camera;
	private int[] vertexY;
	private short[] faceTexture;
	private TextureSet2[] faceMaterials;
	private ModelSkin[] faceNormals;
	private float[][] faceLightingB;
	private short radius;
	private AffineMatrix2 transform;
	private int centerX;
	private BoneGroup[] anchors;
	private byte[] faceAlpha;
	private int[] clipLight;
	private short[] faceVertexC;
	private FrameHeader2[] faceData;
	private boolean boundsValid;

	/**
	 * Projects every vertex and billboard into screen space and then draws the faces. A fixedDepth
	 * of -1 divides each point by its own view depth. Any other value projects every point at that
	 * one depth, so it must not be 0 or the integer culling divisions throw.
	 */
	private final void projectModel(Canvas2 modelMatrix, SegmentArea segmentArea, int fixedDepth, int drawFlags) {
		if (lightVertexCount < 1) {
			return;
		}

		transform = (AffineMatrix2) modelMatrix;
		AffineMatrix2 view = camera.cameraMatrix;
		if (!boundsValid) {
			computeBounds();
		}
		// an identity rotation lets the view rows be used directly
		boolean identity = false;
		if (transform.m00 == 16384.0F && transform.m01 == 0.0F && transform.m02 == 0.0F
				&& transform.m10 == 0.0F && transform.m11 == 16384.0F && transform.m12 == 0.0F
				&& transform.m20 == 0.0F && transform.m21 == 0.0F && transform.m22 == 16384.0F) {
			identity = true;
		}
		float zBase = view.m23 + view.m20 * transform.m03 + view.m21 * transform.m13 + view.m22 * transform.m23;
		float zPerY = identity ? view.m21
				: view.m20 * transform.m01 + view.m21 * transform.m11 + view.m22 * transform.m21;
		// The depth range comes only from the Y extent at the bounds centre, widened by the radius
		// on both sides, so the result stays conservative whatever the rotation.
		int depthA = (int) (zBase + minY * zPerY);
		int depthB = (int) (zBase + maxY * zPerY);
		int nearDepth;
		int farDepth;
		if (depthA > depthB) {
			nearDepth = depthB - radius;
			farDepth = depthA + radius;
		} else {
			nearDepth = depthA - radius;
			farDepth = depthB + radius;
		}
		// Returns before any per-vertex work when the widened depth range lies wholly outside the
		// two depth limits.
		if (nearDepth >= camera.clipLeft || farDepth <= camera.clipRight) {
			return;
		}
		float xBase = view.m03 + view.m00 * transform.m03 + view.m01 * transform.m13 + view.m02 * transform.m23;
		float xPerY = identity ? view.m01
				: view.m00 * transform.m01 + view.m01 * transform.m11 + view.m02 * transform.m21;
		int screenA = (int) (xBase + minY * xPerY);
		int screenB = (int) (xBase + maxY * xPerY);
		int left;
		int right;
		if (screenA > screenB) {
			left = (screenB - radius) * camera.focalX;
			right = (screenA + radius) * camera.focalX;
		} else {
			left = (screenA - radius) * camera.focalX;
			right = (screenB + radius) * camera.focalX;
		}
		if (fixedDepth == -1) {
			if (left / farDepth >= camera.limitTop || right / farDepth <= camera.limitBottom) {
				return;
			}
		} else if (left / fixedDepth >= camera.limitTop || right / fixedDepth <= camera.limitBottom) {
			return;
		}
		float yBase = view.m13 + view.m10 * transform.m03 + view.m11 * transform.m13 + view.m12 * transform.m23;
		float yPerY = identity ? view.m11
				: view.m10 * transform.m01 + view.m11 * transform.m11 + view.m12 * transform.m21;
		int screenC = (int) (yBase + minY * yPerY);
		int screenD = (int) (yBase + maxY * yPerY);
		int top;
		int bottom;
		if (screenC > screenD) {
			top = (screenD - radius) * camera.focalY;
			bottom = (screenC + radius) * camera.focalY;
		} else {
			top = (screenC - radius) * camera.focalY;
			bottom = (screenD + radius) * camera.focalY;
		}
		if (fixedDepth == -1) {
			if (top / farDepth >= camera.limitLeft || bottom / farDepth <= camera.limitRight) {
				return;
			}
		} else if (top / fixedDepth >= camera.limitLeft || bottom / fixedDepth <= camera.limitRight) {
			return;
		}
		float xPerX;
		float yPerX;
		float zPerX;
		float xPerZ;
		float yPerZ;
		float zPerZ;
		if (identity) {
			xPerX = view.m00;
			yPerX = view.m10;
			zPerX = view.m20;
			xPerZ = view.m02;
			yPerZ = view.m12;
			zPerZ = view.m22;
		} else {
			xPerX = view.m00 * transform.m00 + view.m01 * transform.m10 + view.m02 * transform.m20;
			yPerX = view.m10 * transform.m00 + view.m11 * transform.m10 + view.m12 * transform.m20;
			zPerX = view.m20 * transform.m00 + view.m21 * transform.m10 + view.m22 * transform.m20;
			xPerZ = view.m00 * transform.m02 + view.m01 * transform.m12 + view.m02 * transform.m22;
			yPerZ = view.m10 * transform.m02 + view.m11 * transform.m12 + view.m12 * transform.m22;
			zPerZ = view.m20 * transform.m02 + view.m21 * transform.m12 + view.m22 * transform.m22;
		}
		// When syncLevel is above 1, "dirty" acts as a per-model lock across threads. It is
		// cleared at the end of this method, and draw exceptions are caught below so that the
		// release still runs. Interrupts are swallowed and the wait continues.
		if (camera.syncLevel > 1) {
			synchronized (this) {
				while (dirty) {
					try {
						this.wait();
					} catch (InterruptedException interruptedexception) {
					}
				}
				dirty = true;
			}
		}
		selectTile(Thread.currentThread());
		if ((drawFlags & 0x2) != 0) {
			canvas.setClipping(true);
		} else {
			canvas.setClipping(false);
		}
		boolean clipped = false;
		// View-space copies are kept when the near plane may cut the model, or when anchors or
		// effects exist.
		boolean keepViewSpace = nearDepth <= camera.clipRight || anchors != null || effects != null;
		canvas2.depthBuffer = canvas.depthBuffer;
		canvas2.centerX = canvas.centerX;
		canvas2.centerY = canvas.centerY;
		int focalX = camera.focalX;
		int focalY = camera.focalY;
		int near = camera.clipRight;
		if (fixedDepth == -1) {
			for (int vertex = 0; vertex < vertexCount; vertex++) {
				int x = vertexX[vertex];
				int y = vertexY[vertex];
				int z = vertexZ[vertex];
				float viewX = xBase + xPerX * x + xPerY * y + xPerZ * z;
				float viewY = yBase + yPerX * x + yPerY * y + yPerZ * z;
				float viewZ = zBase + zPerX * x + zPerY * y + zPerZ * z;
				screenDepth[vertex] = (int) viewZ;
				if (viewZ >= near) {
					screenX[vertex] = canvas2.centerX + (int) (viewX * focalX / viewZ);
					screenY[vertex] = canvas2.centerY + (int) (viewY * focalY / viewZ);
				} else {
					// -5000 marks a vertex that fails the near test, and screenY keeps its old
					// value. The clipped flag tells the draw pass to check for these vertices.
					screenX[vertex] = -5000;
					clipped = true;
				}
				if (keepViewSpace) {
					clipX[vertex] = (int) viewX;
					clipY[vertex] = (int) viewY;
					vertexDepth[vertex] = (int) viewZ;
				}
				if (canvas2.useWorldHeight) {
					// Stores the transformed world Y (row 1 of the model matrix plus m13), not a
					// view value.
					vertexBrightness[vertex] = (int) (transform.m13
							+ (transform.m10 * x + transform.m11 * y + transform.m12 * z));
				}
			}
			if (faceData != null) {
				for (int sprite = 0; sprite < renderedCount; sprite++) {
					FrameHeader2 header = faceData[sprite];
					Transform billboard = faceStyles[sprite];
					short cornerA = faceVertexA[header.face];
					short cornerB = faceVertexB[header.face];
					short cornerC = faceVertexC[header.face];
					// Billboards sit at the integer centroid of their face's three corners, with
					// the sum truncated by the division.
					int x = (vertexX[cornerA] + vertexX[cornerB] + vertexX[cornerC]) / 3;
					int y = (vertexY[cornerA] + vertexY[cornerB] + vertexY[cornerC]) / 3;
					int z = (vertexZ[cornerA] + vertexZ[cornerB] + vertexZ[cornerC]) / 3;
					float viewX = billboard.offsetX + (xBase + xPerX * x + xPerY * y + xPerZ * z);
					float viewY = billboard.offsetY + (yBase + yPerX * x + yPerY * y + yPerZ * z);
					float viewZ = zBase + zPerX * x + zPerY * y + zPerZ * z;
					if (viewZ > camera.clipRight) {
						billboard.screenX = camera.offsetX + (int) (viewX * focalX / viewZ);
						billboard.screenY = camera.offsetY + (int) (viewY * focalY / viewZ);
						billboard.depth = (int) viewZ - header.depthOffset;
						// Size scales by scale/128 and shrinks with depth. Behind the near plane,
						// width and height are set to 0 so the billboard draws nothing.
						billboard.screenWidth = (int) (billboard.width * header.scaleX * focalX / (viewZ * 128.0F));
						billboard.screenHeight = (int) (billboard.height * header.scaleY * focalY / (viewZ * 128.0F));
					} else {
						billboard.screenHeight = 0;
						billboard.screenWidth = 0;
					}
				}
			}
		} else {
			for (int vertex = 0; vertex < vertexCount; vertex++) {
				int x = vertexX[vertex];
				int y = vertexY[vertex];
				int z = vertexZ[vertex];
				float viewX = xBase + xPerX * x + xPerY * y + xPerZ * z;
				float viewY = yBase + yPerX * x + yPerY * y + yPerZ * z;
				screenDepth[vertex] = (int) (zBase + zPerX * x + zPerY * y + zPerZ * z);
				screenX[vertex] = canvas2.centerX + (int) (viewX * focalX / fixedDepth);
				screenY[vertex] = canvas2.centerY + (int) (viewY * focalY / fixedDepth);
				if (keepViewSpace) {
					clipX[vertex] = (int) viewX;
					clipY[vertex] = (int) viewY;
					vertexDepth[vertex] = fixedDepth;
				}
				if (canvas2.useWorldHeight) {
					vertexBrightness[vertex] = (int) (transform.m13
							+ (transform.m10 * x + transform.m11 * y + transform.m12 * z));
				}
			}
			if (faceData != null) {
				for (int sprite = 0; sprite < renderedCount; sprite++) {
					FrameHeader2 header = faceData[sprite];
					Transform billboard = faceStyles[sprite];
					short cornerA = faceVertexA[header.face];
					short cornerB = faceVertexB[header.face];
					short cornerC = faceVertexC[header.face];
					int x = (vertexX[cornerA] + vertexX[cornerB] + vertexX[cornerC]) / 3;
					int y = (vertexY[cornerA] + vertexY[cornerB] + vertexY[cornerC]) / 3;
					int z = (vertexZ[cornerA] + vertexZ[cornerB] + vertexZ[cornerC]) / 3;
					float viewX = xBase + xPerX * x + xPerY * y + xPerZ * z;
					float viewY = yBase + yPerX * x + yPerY * y + yPerZ * z;
					billboard.screenX = camera.offsetX + (int) (viewX * focalX / fixedDepth);
					billboard.screenY = camera.offsetY + (int) (viewY * focalY / fixedDepth);
					billboard.depth = fixedDepth - header.depthOffset;
					// Shifting by 7 is the same divide by 128 used in the perspective branch.
					billboard.screenWidth = billboard.width * header.scaleX * focalX / (fixedDepth << 7);
					billboard.screenHeight = billboard.height * header.scaleY * focalY / (fixedDepth << 7);
				}
			}
		}
		if (segmentArea != null) {
			boolean partlyBehind = false;
			boolean visible = true;
			// Shift binds looser than +, so this is (minX + maxX) >> 1. For example, -10 and 31
			// give 10.
			int midX = minX + maxX >> 1;
			int midZ = minZ + maxZ >> 1;
			// Projects the vertical segment from minY to maxY through the bounding box's X/Z
			// centre. An end in front of the near plane is projected directly.
			float startViewX = xBase + xPerX * midX + xPerY * minY + xPerZ * midZ;
			float startViewY = yBase + yPerX * midX + yPerY * minY + yPerZ * midZ;
			float startViewZ = zBase + zPerX * midX + zPerY * minY + zPerZ * midZ;
			if (startViewZ >= near) {
				int depth = (int) startViewZ;
				if (fixedDepth != -1) {
					depth = fixedDepth;
				}
				segmentArea.startX = camera.offsetX + (int) (startViewX * focalX / depth);
				segmentArea.startY = camera.offsetY + (int) (startViewY * focalY / depth);
			} else {
				partlyBehind = true;
			}
			float endViewX = xBase + xPerX * midX + xPerY * maxY + xPerZ * midZ;
			float endViewY = yBase + yPerX * midX + yPerY * maxY + yPerZ * midZ;
			float endViewZ = zBase + zPerX * midX + zPerY * maxY + zPerZ * midZ;
			if (endViewZ >= near) {
				int depth = (int) endViewZ;
				if (fixedDepth != -1) {
					depth = fixedDepth;
				}
				segmentArea.endX = camera.offsetX + (int) (endViewX * focalX / depth);
				segmentArea.endY = camera.offsetY + (int) (endViewY * focalY / depth);
			} else {
				partlyBehind = true;
			}
			if (partlyBehind) {
				// If both ends fail the near test, segmentArea.visible is left untouched. If only
				// one fails, a cut point is projected in its place.
				if (startViewZ < near && endViewZ < near) {
					visible = false;
				} else if (startViewZ < near) {
					float ratio = (endViewZ - camera.clipRight) / (endViewZ - startViewZ);
					int cutX = (int) (endViewX + (endViewX - startViewX) * ratio);
					int cutY = (int) (endViewY + (endViewY - startViewY) * ratio);
					int depth = near;
					if (fixedDepth != -1) {
						depth = fixedDepth;
					}
					segmentArea.startX = camera.offsetX + cutX * focalX / depth;
					segmentArea.startY = camera.offsetY + cutY * focalY / depth;
				} else if (endViewZ < near) {
					float ratio = (startViewZ - near) / (startViewZ - endViewZ);
					int cutX = (int) (startViewX + (startViewX - endViewX) * ratio);
					int cutY = (int) (startViewY + (startViewY - endViewY) * ratio);
					int depth = near;
					if (fixedDepth != -1) {
						depth = fixedDepth;
					}
					segmentArea.startX = camera.offsetX + cutX * focalX / depth;
					segmentArea.startY = camera.offsetY + cutY * focalY / depth;
				}
			}
			if (visible) {
				if (startViewZ > endViewZ) {
					int depth = (int) startViewZ;
					if (fixedDepth != -1) {
						depth = fixedDepth;
					}
					segmentArea.width = camera.offsetX + (int) ((startViewX + radius) * focalX / depth)
							- segmentArea.startX;
				} else {
					int depth = (int) endViewZ;
					if (fixedDepth != -1) {
						depth = fixedDepth;
					}
					segmentArea.width = camera.offsetX + (int) ((endViewX + radius) * focalX / depth)
							- segmentArea.endX;
				}
				segmentArea.visible = true;
			}
		}
		renderPolygons(true);
		canvas.clipEdges = (drawFlags & 1) == 0;
		canvas.alphaEnabled = false;
		boolean drawAllFaces = (drawFlags & 0x4) != 0;
		try {
			if (drawAllFaces) {
				drawAll(clipped, canvas2.fogEnabled && farDepth > canvas2.fogStart || canvas2.useWorldHeight,
						nearDepth, farDepth - nearDepth);
			} else {
				drawFaces(clipped, canvas2.fogEnabled && farDepth > canvas2.fogStart || canvas2.useWorldHeight,
						nearDepth, farDepth - nearDepth);
			}
		} catch (Exception exception) {
		}

		// drawFaces maps faces to sprite indices in faceTextureIndex, so the map is reset to -1
		// before the next frame.
		if (faceData != null) {
			for (int face = 0; face < faceCount; face++) {
				faceTextureIndex[face] = -1;
			}
		}

		// canvas only refers to a rasterizer while a projection is running.
		canvas = null;
		if (camera.syncLevel > 1) {
			synchronized (this) {
				dirty = false;
				this.notifyAll();
			}
		}
	}

	/**
	 * Fills the face-to-sprite map first, then draws the faces. Without alpha or sprites, faces
	 * draw in index order. When bit 0x100 of renderState is clear and faceOrder exists, that order
	 * is used.
	 */
	private final void drawFaces(boolean clipped, boolean fogged, int minDepth, int depthRange) {
		if (faceData != null) {
			for (int sprite = 0; sprite < renderedCount; sprite++) {
				FrameHeader2 header = faceData[sprite];
				faceTextureIndex[header.face] = sprite;
			}
		}

		if (!hasAlphaFaces && faceData == null) {
			for (int face = 0; face < faceCount; face++) {
				renderFace(face, clipped, fogged);
			}
		} else if ((renderState & 0x100) == 0 && faceOrder != null) {
			for (int face = 0; face < faceCount; face++) {
				renderFace(faceOrder[face], clipped, fogged);
			}
		} else {
			// opaque faces first, then the see-through ones
			for (int face = 0; face < faceCount; face++) {
				if (!hasAlpha(face) && !hasTexture(face)) {
					renderFace(face, clipped, fogged);
				}
			}
			if (faceGroup == null) {
				for (int face = 0; face < faceCount; face++) {
					if (hasAlpha(face) || hasTexture(face)) {
						renderFace(face, clipped, fogged);
					}
				}
			} else {
				// See-through faces draw by group 0 to 11. A face whose group lies outside that
				// range is skipped in this pass.
				for (int counter = 0; counter < 12; counter++) {
					for (int idx = 0; idx < faceCount; idx++) {
						if (faceGroup[idx] == counter && (hasAlpha(idx) || hasTexture(idx))) {
							renderFace(idx, clipped, fogged);
						}
					}
				}
			}
		}
	}

	/**
	 * Negates X and Z, turning the model half a turn about Y. faceMaterials is read per vertex, so
	 * it must hold at least lightVertexCount entries. Vertices from lightVertexCount up have no
	 * material.
	 */
	private final void negateCoordinates() {
		synchronized(this) {
			for (int idx = 0; idx < lightVertexCount; idx++) {
				vertexX[idx] = -vertexX[idx];
				vertexZ[idx] = -vertexZ[idx];
				if (faceMaterials[idx] != null) {
					faceMaterials[idx].x = -faceMaterials[idx].x;
					faceMaterials[idx].z = -faceMaterials[idx].z;
				}
			}

			if (faceNormals != null) {
				for (int idx = 0; idx < faceCount; idx++) {
					if (faceNormals[idx] != null) {
						faceNormals[idx].x = -faceNormals[idx].x;
						faceNormals[idx].z = -faceNormals[idx].z;
					}
				}
			}

			for (int start = lightVertexCount; start < vertexCount; start++) {
				vertexX[start] = -vertexX[start];
				vertexZ[start] = -vertexZ[start];
			}

			// Cached render state and bounds depend on the positions, so they must be rebuilt.
			renderState = 0;
			boundsValid = false;
		}
	}

	/**
	 * Shades an HSL colour, converts it to RGB, then mixes in the per-texture overlay and
	 * highlight from the entry cache.
	 */
	private final int blendColor(int color, short texId, int intensity) {
		color = clampShade(color, intensity);
		color = ColorPalette.hslToRgb[color];
		GameSync entry = camera.entryCache.lookup(texId & 0xffff, -8217);
		int alpha = entry.hitCount & 0xff;
		if (alpha != 0) {
			int overlay = intensity * 131586;
			if (alpha == 256) {
				color = overlay;
			} else {
				int inverse = 256 - alpha;
				// Red and blue are weighted together in the 0xff00ff lanes and green on its own.
				// Each channel becomes (overlay*alpha + color*(256-alpha)) >> 8.
				color = ((((overlay & 0xff00ff) * alpha + (color & 0xff00ff) * inverse) & ~0xff00ff)
						+ (((overlay & 0xff00) * alpha + (color & 0xff00) * inverse) & 0xff0000)) >> 8;
			}
		}

		int highlight = entry.graphicsHeight & 0xff;
		if (highlight != 0) {
			// The factor runs from 256 to 511, so channels only brighten. For example, a channel
			// of 200 with a byte of 128 gives 200*384 = 76800, clamped to 65535, which is 255
			// after >> 8.
			highlight += 256;
			int r = ((color & 0xff0000) >> 16) * highlight;
			if (r > 65535) {
				r = 65535;
			}

			int g = ((color & 0xff00) >> 8) * highlight;
			if (g > 65535) {
				g = 65535;
			}

			int b = (color & 0xff) * highlight;
			if (b > 65535) {
				b = 65535;
			}

			color = ((r << 8) & 0xff0000) + (g & 0xff00) + (b >> 8);
		}

		return color;
	}

	/**
	 * Maps (x, z) to (-z, x), a quarter turn about Y. For example, (3, 5) becomes (-5, 3).
	 */
	private final void rotateQuarterTurn() {

		synchronized(this) {
			for (int idx = 0; idx < lightVertexCount; idx++) {
				int temp = vertexZ[idx];
				vertexZ[idx] = vertexX[idx];
				vertexX[idx] = -temp;
				if (faceMaterials[idx] != null) {
					int out = faceMaterials[idx].z;
					faceMaterials[idx].z = faceMaterials[idx].x;
					faceMaterials[idx].x = -out;
				}
			}

			if (faceNormals != null) {
				for (int idx = 0; idx < faceCount; idx++) {
					if (faceNormals[idx] != null) {
						int out = faceNormals[idx].z;
						faceNormals[idx].z = faceNormals[idx].x;
						faceNormals[idx].x = -out;
					}
				}
			}

			for (int start = lightVertexCount; start < vertexCount; start++) {
				int temp = vertexZ[start];
				vertexZ[start] = vertexX[start];
				vertexX[start] = -temp;
			}

			renderState = 0;
			this.boundsValid = false;
		}
	}

	private final void drawFace2(int index) {
		short vertexA = faceVertexA[index];
		short vertexB = faceVertexB[index];
		short vertexC = faceVertexC[index];

		if (faceTexture == null || faceTexture[index] == -1) {
			if (faceAlpha == null) {
				canvas.alpha = 0;
			} else {
				canvas.alpha = faceAlpha[index] & 0xff;
			}

			// A faceColorC of -1 marks a flat face that uses faceColorA alone.
			if (faceColorC[index] == -1) {
				canvas.drawFlatTriangle(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], TileRenderer2.tileHeights[faceColorA[index] & 0xffff]);
			} else {
				canvas.drawShadedTriangle((float) screenY[vertexA], (float) screenY[vertexB], (float) screenY[vertexC], (float) screenX[vertexA], (float) screenX[vertexB], (float) screenX[vertexC], (float) screenDepth[vertexA], (float) screenDepth[vertexB], (float) screenDepth[vertexC], (float) (faceColorA[index] & 0xffff), (float) (faceColorB[index] & 0xffff), (float) (faceColorC[index] & 0xffff));
			}
		} else {
			// -16777216 is 0xff000000, a full top byte.
			int alphaMask = -16777216;
			if (faceAlpha != null) {
				// Parsed as (255 - alpha) << 24. For example, alpha 64 puts 191 in the top byte.
				alphaMask = 255 - (faceAlpha[index] & 0xff) << 24;
			}

			if (faceColorC[index] == -1) {
				int color = alphaMask | faceColorA[index] & 0xffffff;
				canvas.drawTexturedTriangle(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[index][0], faceLightingA[index][1], faceLightingA[index][2], faceLightingB[index][0], faceLightingB[index][1], faceLightingB[index][2], color, color, color, canvas2.textureMode, 0, 0, 0, faceTexture[index]);
			} else {
				canvas.drawTexturedTriangle(screenY[vertexA], screenY[vertexB], screenY[vertexC], screenX[vertexA], screenX[vertexB], screenX[vertexC], screenDepth[vertexA], screenDepth[vertexB], screenDepth[vertexC], faceLightingA[index][0], faceLightingA[index][1], faceLightingA[index][2], faceLightingB[index][0], faceLightingB[index][1], faceLightingB[index][2], alphaMask | faceColorA[index] & 0xffffff, alphaMask | faceColorB[index] & 0xffffff, alphaMask | faceColorC[index] & 0xffffff, canvas2.textureMode, 0, 0, 0, faceTexture[index]);
			}
		}
	}

	/**
	 * Scales the low 7 bits by intensity/128 and keeps the upper bits. For example, a value of 100
	 * at intensity 64 gives 6400 >> 7 = 50. Results are held between 2 and 126.
	 */
	private final int clampShade(int color, int intensity) {
		intensity = intensity * (color & 0x7f) >> 7;
		if (intensity < 2) {
			intensity = 2;
		} else if (intensity > 126) {
			intensity = 126;
		}
		return (color & 0xff80) + intensity;
	}

	/**
	 * The pools are re-read only when the thread's context differs from the cached one.
	 */
	private final void updateThreadContext(Thread thread) {
		SceneRenderer threadContext = camera.getRenderContext(thread);
		if (threadContext != this.cachedThreadState) {
			this.cachedThreadState = threadContext;
			this.copyPoolBackup = this.cachedThreadState.copyPoolBackup;
			this.copyPool = this.cachedThreadState.copyPool;
		}
	}

	@Override
	final int getBoundingRadius() {
		if (!boundsValid) {
			computeBounds();
		}
		return radius;
	}

	@Override
	final boolean resetState() {
		if (vertexGroups == null)
			return false;

		centerX = 0;
		centerY = 0;
		centerZ = 0;
		return true;
	}
}
