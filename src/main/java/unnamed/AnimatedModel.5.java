package unnamed;

public class AnimatedModel extends Renderer2 {

	static int TILE_BUFFER_SIZE = 4096;
	static int FIXED_ONE = 4096;
	private static int instanceCounter = 0;
	private int faceCount;
	private Rasterizer canvas;
	private int[] screenX;
	private int[] screenY;
	private int centerY;
	private int[] vertexY;
	private float[][] faceLightingB;
	private short[] faceGroupIds;
	private short[] faceVertexB;
	private short[] faceVertexC;
	private byte[] faceAlpha;
	private Viewport[] effects;
	private FrameHeader2[] faceData;
	private short radius;
	private short minY;
	private short maxX;
	private short maxY;
	private short minX;
	private Bounds2[] mergedWeights;
	private int[] clipX2;
	private int[] vertexZ;
	private short[] faceTexture;
	private boolean boundsValid;
	private byte[] faceGroup;
	private AffineMatrix2 transform;
	private short minZ;
	private float[][] faceLightingA;
	private byte[] faceMarks;
	private int brightness;
	private int centerZ;
	private SessionState[] anchors;
	private IntTriple[] faceNormals;
	private int vertexCount;
	private short[] faceOrder;
	private int animOrigin;
	private short[] faceColors;
	private Transform[] faceStyles;
	private int[][] vertexGroups;
	private int[][] faceGroups;
	private int[] vertexX;
	private boolean hasTransparency;
	private int[][] faceGroups2;
	private short[] vertexLabelMask;
	private int[] faceColorC;
	private int[] faceColorB;
	private int[] faceColorA;
	private short maxZ;
	private int[] cornerY;
	private int[] cornerX;
	private int flags;
	private int[] cornerZ;
	private int renderState;
	private int lightVertexCount;
	private int renderedCount;
	private boolean hasAlpha;
	private Camera camera;
	private short[] faceVertexA;
	private Bounds2[] faceMaterials;
	private short boundingSize;

	// Lights every face: untextured faces keep the shade in the bits above 17 next to the lit colour,
	// textured faces keep it in the top byte next to the blended texture colour.
	private final void computeFaceColors(boolean releaseFaceTypes) {
		// State 1 defers to renderFrame. State 2 means the colours are already lit, so only the
		// releases run. Any other state lights the faces and ends in state 2.
		if(this.renderState == 1) {
			this.renderFrame();
		} else if(this.renderState == 2) {
			if((this.flags & 0x97098) == 0 && this.faceLightingA == null) {
				this.faceColors = null;
			}

			if(releaseFaceTypes) {
				this.faceMarks = null;
			}
		} else {
			this.flushRender();
			int lightX = this.camera.lightX;
			int lightY = this.camera.lightY;
			int lightZ = this.camera.lightZ;
			int ambient = this.camera.lightShift >> 8;
			// animOrigin must be non-zero, or this integer division throws ArithmeticException.
			// When modelHeightScale equals animOrigin, highContrast is 768.
			int highContrast = this.camera.modelHeightScale * 768 / this.animOrigin;
			int lowContrast = this.camera.modelWidthScale * 768 / this.animOrigin;
			// These arrays are allocated only once, so later calls assume they still hold at least
			// faceCount entries.
			if(this.faceColorA == null) {
				this.faceColorA = new int[this.faceCount];
				this.faceColorB = new int[this.faceCount];
				this.faceColorC = new int[this.faceCount];
			}

			for(int face = 0; face < this.faceCount; ++face) {
				byte type;
				if(this.faceMarks == null) {
					type = 0;
				} else {
					type = this.faceMarks[face];
				}

				byte alpha;
				if(this.faceAlpha == null) {
					alpha = 0;
				} else {
					alpha = this.faceAlpha[face];
				}

				short texture;
				if(this.faceTexture == null) {
					texture = -1;
				} else {
					texture = this.faceTexture[face];
				}

				// Alpha overrides faceMarks: -2 forces type 3 and -1 forces type 2.
				if(alpha == -2) {
					type = 3;
				}

				if(alpha == -1) {
					type = 2;
				}

				if(texture == -1) {
					if(type == 0) {
						int hsl = this.faceColors[face] & 0xffff;
						// Only the low 7 bits are scaled by brightness / 128. For example, a low
						// part of 100 with brightness 64 becomes 100 * 64 >> 7 = 50. A brightness
						// of 128 leaves the colour unchanged.
						short color = ChatMessageBlock.packHslColor(5310, hsl & ~0x7f | (hsl & 0x7f) * this.brightness >> 7);
						Bounds2 normalA;
						// Where a vertex has a mergedWeights entry, it takes precedence over
						// faceMaterials.
						if(this.mergedWeights != null && this.mergedWeights[this.faceVertexA[face]] != null) {
							normalA = this.mergedWeights[this.faceVertexA[face]];
						} else {
							normalA = this.faceMaterials[this.faceVertexA[face]];
						}
						int dotA = (lightX * normalA.x + lightY * normalA.y + lightZ * normalA.z) / normalA.magnitude >> 16;
						// Shade is half the ambient plus the scaled light term. For example,
						// ambient 64, dot 512 and highContrast 768 give 32 + (768 * 512 >> 17) =
						// 32 + 3 = 35. A dot above 256 switches to the high-contrast scale.
						int shadeA = (ambient >> 1) + ((dotA > 256 ? highContrast : lowContrast) * dotA >> 17);
						this.faceColorA[face] = shadeA << 17 | NamedArchive.scaleValue((byte)31, shadeA, color);
						Bounds2 normalB;
						if(this.mergedWeights != null && this.mergedWeights[this.faceVertexB[face]] != null) {
							normalB = this.mergedWeights[this.faceVertexB[face]];
						} else {
							normalB = this.faceMaterials[this.faceVertexB[face]];
						}
						int dotB = (lightX * normalB.x + lightY * normalB.y + lightZ * normalB.z) / normalB.magnitude >> 16;
						int shadeB = (ambient >> 1) + ((dotB > 256 ? highContrast : lowContrast) * dotB >> 17);
						this.faceColorB[face] = shadeB << 17 | NamedArchive.scaleValue((byte)31, shadeB, color);
						Bounds2 normalC;
						if(this.mergedWeights != null && this.mergedWeights[this.faceVertexC[face]] != null) {
							normalC = this.mergedWeights[this.faceVertexC[face]];
						} else {
							normalC = this.faceMaterials[this.faceVertexC[face]];
						}
						int dotC = (lightX * normalC.x + lightY * normalC.y + lightZ * normalC.z) / normalC.magnitude >> 16;
						int shadeC = (ambient >> 1) + ((dotC > 256 ? highContrast : lowContrast) * dotC >> 17);
						this.faceColorC[face] = shadeC << 17 | NamedArchive.scaleValue((byte)31, shadeC, color);
					} else if(type == 1) {
						int hsl = this.faceColors[face] & 0xffff;
						short color = ChatMessageBlock.packHslColor(5310, hsl & ~0x7f | (hsl & 0x7f) * this.brightness >> 7);
						IntTriple normal = this.faceNormals[face];
						int dot = lightX * normal.x + lightY * normal.y + lightZ * normal.z >> 16;
						int shade = (ambient >> 1) + ((dot > 256 ? highContrast : lowContrast) * dot >> 17);
						this.faceColorA[face] = shade << 17 | NamedArchive.scaleValue((byte)31, shade, color);
						// A faceColorC of -1 marks a face carrying a single colour in faceColorA.
						this.faceColorC[face] = -1;
					} else if(type == 3) {
						this.faceColorA[face] = 128;
						this.faceColorC[face] = -1;
					} else {
						// Faces of type 2, and textured faces of type 3, get -2 in faceColorC and
						// no colour in A or B.
						this.faceColorC[face] = -2;
					}
				} else {
					int hsl = this.faceColors[face] & 0xffff;
					if(type == 0) {
						Bounds2 normalA;
						if(this.mergedWeights != null && this.mergedWeights[this.faceVertexA[face]] != null) {
							normalA = this.mergedWeights[this.faceVertexA[face]];
						} else {
							normalA = this.faceMaterials[this.faceVertexA[face]];
						}
						int dotA = (lightX * normalA.x + lightY * normalA.y + lightZ * normalA.z) / normalA.magnitude >> 16;
						// Textured faces use a quarter of the ambient and shift by 18, so they get
						// half the shade of untextured ones. The result is clamped before it is
						// shifted into the top byte, which leaves it only eight bits.
						int shadeA = this.clampShade((ambient >> 2) + ((dotA > 256 ? highContrast : lowContrast) * dotA >> 18));
						this.faceColorA[face] = shadeA << 24 | this.blendColor(hsl, texture, shadeA);
						Bounds2 normalB;
						if(this.mergedWeights != null && this.mergedWeights[this.faceVertexB[face]] != null) {
							normalB = this.mergedWeights[this.faceVertexB[face]];
						} else {
							normalB = this.faceMaterials[this.faceVertexB[face]];
						}
						int dotB = (lightX * normalB.x + lightY * normalB.y + lightZ * normalB.z) / normalB.magnitude >> 16;
						int shadeB = this.clampShade((ambient >> 2) + ((dotB > 256 ? highContrast : lowContrast) * dotB >> 18));
						this.faceColorB[face] = shadeB << 24 | this.blendColor(hsl, texture, shadeB);
						Bounds2 normalC;
						if(this.mergedWeights != null && this.mergedWeights[this.faceVertexC[face]] != null) {
							normalC = this.mergedWeights[this.faceVertexC[face]];
						} else {
							normalC = this.faceMaterials[this.faceVertexC[face]];
						}
						int dotC = (lightX * normalC.x + lightY * normalC.y + lightZ * normalC.z) / normalC.magnitude >> 16;
						int shadeC = this.clampShade((ambient >> 2) + ((dotC > 256 ? highContrast : lowContrast) * dotC >> 18));
						this.faceColorC[face] = shadeC << 24 | this.blendColor(hsl, texture, shadeC);
					} else if(type == 1) {
						IntTriple normal = this.faceNormals[face];
						int dot = lightX * normal.x + lightY * normal.y + lightZ * normal.z >> 16;
						int shade = this.clampShade((ambient >> 2) + ((dot > 256 ? highContrast : lowContrast) * dot >> 18));
						this.faceColorA[face] = shade << 24 | this.blendColor(hsl, texture, shade);
						this.faceColorC[face] = -1;
					} else {
						this.faceColorC[face] = -2;
					}
				}
			}

			// The normals are dropped once the faces are lit. Because renderState becomes 2, this
			// lighting pass does not run again without them.
			this.faceMaterials = null;
			this.mergedWeights = null;
			this.faceNormals = null;
			if((this.flags & 0x97098) == 0 && this.faceLightingA == null) {
				this.faceColors = null;
			}

			if(releaseFaceTypes) {
				this.faceMarks = null;
			}

			this.renderState = 2;
		}

	}

	// Tests whether a screen point falls on the model: first against the projected bounding box,
	// then, unless only the box is wanted, against every projected face.
	private final boolean containsPoint(int pointX, int pointY, Canvas2 matrix, boolean boundsOnly, int boundsShift, int screenOffsetY) {
		this.transform = (AffineMatrix2)matrix;
		AffineMatrix2 viewMatrix = this.camera.viewMatrix;
		// View and model transforms are folded into one 3x3 matrix and offset, so each point costs
		// a single transform.
		float offsetX = viewMatrix.tx + (viewMatrix.m00 * transform.tx + viewMatrix.m01 * transform.ty + viewMatrix.m02 * transform.tz);
		float offsetY = viewMatrix.ty + (viewMatrix.m10 * transform.tx + viewMatrix.m11 * transform.ty + viewMatrix.m12 * transform.tz);
		float offsetZ = viewMatrix.tz + (viewMatrix.m20 * transform.tx + viewMatrix.m21 * transform.ty + viewMatrix.m22 * transform.tz);
		float r00 = viewMatrix.m00 * transform.m00 + viewMatrix.m01 * transform.m10 + viewMatrix.m02 * transform.m20;
		float r01 = viewMatrix.m00 * transform.m01 + viewMatrix.m01 * transform.m11 + viewMatrix.m02 * transform.m21;
		float r02 = viewMatrix.m00 * transform.m02 + viewMatrix.m01 * transform.m12 + viewMatrix.m02 * transform.m22;
		float r10 = viewMatrix.m10 * transform.m00 + viewMatrix.m11 * transform.m10 + viewMatrix.m12 * transform.m20;
		float r11 = viewMatrix.m10 * transform.m01 + viewMatrix.m11 * transform.m11 + viewMatrix.m12 * transform.m21;
		float r12 = viewMatrix.m10 * transform.m02 + viewMatrix.m11 * transform.m12 + viewMatrix.m12 * transform.m22;
		float r20 = viewMatrix.m20 * transform.m00 + viewMatrix.m21 * transform.m10 + viewMatrix.m22 * transform.m20;
		float r21 = viewMatrix.m20 * transform.m01 + viewMatrix.m21 * transform.m11 + viewMatrix.m22 * transform.m21;
		float r22 = viewMatrix.m20 * transform.m02 + viewMatrix.m21 * transform.m12 + viewMatrix.m22 * transform.m22;
		boolean anyVisible = false;
		int screenCenterX = this.camera.centerX;
		int screenCenterY = this.camera.centerY;
		int focalX = this.camera.focalX;
		int focalY = this.camera.focalY;
		int minScreenX = Integer.MAX_VALUE;
		int maxScreenX = Integer.MIN_VALUE;
		int minScreenY = Integer.MAX_VALUE;
		int maxScreenY = Integer.MIN_VALUE;
		this.selectTile(Thread.currentThread());
		if(!this.boundsValid) {
			this.computeBounds();
		}

		int sizeX = this.maxX - this.minX;
		int sizeY = this.maxY - this.minY;
		int sizeZ = this.maxZ - this.minZ;
		int halfX = sizeX >> 1;
		int halfY = sizeY >> 1;
		int halfZ = sizeZ >> 1;
		int midX = this.minX + halfX;
		int midY = this.minY + halfY;
		int midZ = this.minZ + halfZ;
		// The box grows about its centre by 2^boundsShift. For example, min 0 and max 100 with
		// shift 1 give -50 to 150.
		int lowX = midX - (halfX << boundsShift);
		int lowY = midY - (halfY << boundsShift);
		int lowZ = midZ - (halfZ << boundsShift);
		int highX = midX + (halfX << boundsShift);
		int highY = midY + (halfY << boundsShift);
		int highZ = midZ + (halfZ << boundsShift);
		// In each corner index, bit 0 selects high X, bit 1 high Y and bit 2 high Z.
		this.cornerX[0] = lowX;
		this.cornerY[0] = lowY;
		this.cornerZ[0] = lowZ;
		this.cornerX[1] = highX;
		this.cornerY[1] = lowY;
		this.cornerZ[1] = lowZ;
		this.cornerX[2] = lowX;
		this.cornerY[2] = highY;
		this.cornerZ[2] = lowZ;
		this.cornerX[3] = highX;
		this.cornerY[3] = highY;
		this.cornerZ[3] = lowZ;
		this.cornerX[4] = lowX;
		this.cornerY[4] = lowY;
		this.cornerZ[4] = highZ;
		this.cornerX[5] = highX;
		this.cornerY[5] = lowY;
		this.cornerZ[5] = highZ;
		this.cornerX[6] = lowX;
		this.cornerY[6] = highY;
		this.cornerZ[6] = highZ;
		this.cornerX[7] = highX;
		this.cornerY[7] = highY;
		this.cornerZ[7] = highZ;

		for(int corner = 0; corner < 8; ++corner) {
			int cx = this.cornerX[corner];
			int cy = this.cornerY[corner];
			int cz = this.cornerZ[corner];
			float px = offsetX + (r00 * cx + r01 * cy + r02 * cz);
			float py = offsetY + (r10 * cx + r11 * cy + r12 * cz);
			float dz = offsetZ + (r20 * cx + r21 * cy + r22 * cz);
			// Corners nearer than nearClip are left out of the box. If no corner survives, the
			// method reports no hit.
			if(dz >= this.camera.nearClip) {
				// A positive screenOffsetY replaces every depth with the same divisor, so all
				// points scale alike.
				if(screenOffsetY > 0) {
					dz = (float)screenOffsetY;
				}

				int sx = screenCenterX + (int)(px * (float)focalX / dz);
				int sy = screenCenterY + (int)(py * (float)focalY / dz);
				if(sx < minScreenX) {
					minScreenX = sx;
				}

				if(sx > maxScreenX) {
					maxScreenX = sx;
				}

				if(sy < minScreenY) {
					minScreenY = sy;
				}

				if(sy > maxScreenY) {
					maxScreenY = sy;
				}

				anyVisible = true;
			}
		}

		// The comparisons are strict, so a point exactly on the box edge counts as outside.
		if(!anyVisible || pointX <= minScreenX || pointX >= maxScreenX || pointY <= minScreenY || pointY >= maxScreenY) {
			return false;
		} else if(boundsOnly) {
			return true;
		} else {
			// screenX and screenY must hold at least vertexCount entries.
			for(int vertex = 0; vertex < this.vertexCount; ++vertex) {
				int vx = this.vertexX[vertex];
				int vy = this.vertexY[vertex];
				int vz = this.vertexZ[vertex];
				float x = offsetX + (r00 * vx + r01 * vy + r02 * vz);
				float y = offsetY + (r10 * vx + r11 * vy + r12 * vz);
				float z = offsetZ + (r20 * vx + r21 * vy + r22 * vz);
				if(z >= this.camera.nearClip) {
					if(screenOffsetY > 0) {
						z = (float)screenOffsetY;
					}

					this.screenX[vertex] = screenCenterX + (int)(x * (float)focalX / z);
					this.screenY[vertex] = screenCenterY + (int)(y * (float)focalY / z);
				} else {
					// vertex lies in front of the near plane and cannot be projected
					this.screenX[vertex] = -999999;
				}
			}

			for(int face = 0; face < this.faceCount; ++face) {
				// Faces with any unprojected vertex are skipped. boundsOverlap takes the three Y
				// values before the three X values.
				if(this.screenX[this.faceVertexA[face]] != -999999 && this.screenX[this.faceVertexB[face]] != -999999 && this.screenX[this.faceVertexC[face]] != -999999 && boundsOverlap(pointX, pointY,
						this.screenY[this.faceVertexA[face]], this.screenY[this.faceVertexB[face]], this.screenY[this.faceVertexC[face]], this.screenX[this.faceVertexA[face]], this.screenX[this.faceVertexB[face]], this.screenX[this.faceVertexC[face]])) {
					return true;
				}
			}

			return false;
		}
	}

	// Copies this model into target. Arrays selected by copyFlags are copied into buffers taken from
	// cache (reallocated when too small); all others are shared.
	private final Renderer2 copyTo(AnimatedModel target, AnimatedModel cache, int copyFlags, boolean padded, boolean prepare) {
		// Bounds are copied only when they are valid. Otherwise the target recomputes them when
		// needed.
		target.boundsValid = this.boundsValid;
		if(this.boundsValid) {
			target.maxX = this.maxX;
			target.maxY = this.maxY;
			target.maxZ = this.maxZ;
			target.minX = this.minX;
			target.minY = this.minY;
			target.minZ = this.minZ;
			target.radius = this.radius;
			target.boundingSize = this.boundingSize;
		}

		target.brightness = this.brightness;
		target.animOrigin = this.animOrigin;
		target.vertexCount = this.vertexCount;
		target.lightVertexCount = this.lightVertexCount;
		target.faceCount = this.faceCount;
		target.renderedCount = this.renderedCount;
		// Bit 256 forces hasAlpha and gives the target its own faceAlpha. That array is
		// zero-filled when this model has none.
		if((copyFlags & 256) != 0) {
			target.hasAlpha = true;
		} else {
			target.hasAlpha = this.hasAlpha;
		}

		target.hasTransparency = this.hasTransparency;
		// All three axes are copied when bits 1, 2 and 4 are all set or bit 32 is set. Bit 16 also
		// forces Z.
		boolean allAxes = (copyFlags & 7) == 7 | (copyFlags & 32) != 0;
		boolean copyX = allAxes | (copyFlags & 1) != 0;
		boolean copyY = allAxes | (copyFlags & 2) != 0;
		boolean copyZ = allAxes | (copyFlags & 4) != 0 | (copyFlags & 16) != 0;
		if(copyX | copyY | copyZ) {
			if(copyX) {
				// A cache buffer is reused only when it is long enough. A new buffer is stored
				// back into cache, so every target copied through the same cache shares that
				// storage.
				if(cache.vertexX != null && cache.vertexX.length >= this.vertexCount) {
					target.vertexX = cache.vertexX;
				} else {
					target.vertexX = cache.vertexX = new int[this.vertexCount];
				}

				for(int i = 0; i < this.vertexCount; ++i) {
					target.vertexX[i] = this.vertexX[i];
				}
			} else {
				target.vertexX = this.vertexX;
			}

			if(copyY) {
				if(cache.vertexY != null && cache.vertexY.length >= this.vertexCount) {
					target.vertexY = cache.vertexY;
				} else {
					target.vertexY = cache.vertexY = new int[this.vertexCount];
				}

				for(int i = 0; i < this.vertexCount; ++i) {
					target.vertexY[i] = this.vertexY[i];
				}
			} else {
				target.vertexY = this.vertexY;
			}

			if(copyZ) {
				if(cache.vertexZ != null && cache.vertexZ.length >= this.vertexCount) {
					target.vertexZ = cache.vertexZ;
				} else {
					target.vertexZ = cache.vertexZ = new int[this.vertexCount];
				}

				for(int i = 0; i < this.vertexCount; ++i) {
					target.vertexZ[i] = this.vertexZ[i];
				}
			} else {
				target.vertexZ = this.vertexZ;
			}
		} else {
			target.vertexX = this.vertexX;
			target.vertexY = this.vertexY;
			target.vertexZ = this.vertexZ;
		}

		if((copyFlags & 0x84080) != 0) {
			if(cache.faceColors != null && cache.faceColors.length >= this.faceCount) {
				target.faceColors = cache.faceColors;
			} else {
				target.faceColors = cache.faceColors = new short[this.faceCount];
			}

			for(int i = 0; i < this.faceCount; ++i) {
				target.faceColors[i] = this.faceColors[i];
			}
		} else {
			target.faceColors = this.faceColors;
		}

		// Any flag in this mask resets the target to state 0 and drops the lit colours, so they
		// are computed again.
		if((copyFlags & 0x97018) != 0) {
			target.renderState = 0;
			target.faceColorC = null;
			target.faceColorB = null;
			target.faceColorA = null;
		} else if((copyFlags & 128) != 0) {
			if(prepare) {
				this.renderPolygons(false);
			}

			if(this.faceColorA != null) {
				if(cache.faceColorA != null && cache.faceColorA.length >= this.faceCount) {
					target.faceColorA = cache.faceColorA;
					target.faceColorB = cache.faceColorB;
					target.faceColorC = cache.faceColorC;
				} else {
					target.faceColorA = cache.faceColorA = new int[this.faceCount];
					target.faceColorB = cache.faceColorB = new int[this.faceCount];
					target.faceColorC = cache.faceColorC = new int[this.faceCount];
				}

				for(int i = 0; i < this.faceCount; ++i) {
					target.faceColorA[i] = this.faceColorA[i];
					target.faceColorB[i] = this.faceColorB[i];
					target.faceColorC[i] = this.faceColorC[i];
				}
			}

			target.renderState = this.renderState;
		} else {
			if(prepare) {
				this.renderPolygons(false);
			}

			target.faceColorA = this.faceColorA;
			target.faceColorB = this.faceColorB;
			target.faceColorC = this.faceColorC;
			target.renderState = this.renderState;
		}

		if((copyFlags & 256) != 0) {
			if(cache.faceAlpha != null && cache.faceAlpha.length >= this.faceCount) {
				target.faceAlpha = cache.faceAlpha;
			} else {
				target.faceAlpha = cache.faceAlpha = new byte[this.faceCount];
			}

			int i;
			if(this.faceAlpha != null) {
				for(i = 0; i < this.faceCount; ++i) {
					target.faceAlpha[i] = this.faceAlpha[i];
				}
			} else {
				for(i = 0; i < this.faceCount; ++i) {
					target.faceAlpha[i] = 0;
				}
			}
		} else {
			target.faceAlpha = this.faceAlpha;
		}

		// Normals stay shared unless bit 8 or 16 is set. When either is set, each Bounds2 and
		// IntTriple is copied one by one.
		if((copyFlags & 8) == 0 && (copyFlags & 16) == 0) {
			if(prepare) {
				this.flushRender();
			}

			target.faceMaterials = this.faceMaterials;
			target.faceNormals = this.faceNormals;
		} else {
			if(cache.faceMaterials != null && cache.faceMaterials.length >= this.lightVertexCount) {
				target.faceMaterials = cache.faceMaterials;
			} else {
				target.faceMaterials = cache.faceMaterials = new Bounds2[this.lightVertexCount];
			}

			int i;
			if(this.faceMaterials != null) {
				for(i = 0; i < this.lightVertexCount; ++i) {
					target.faceMaterials[i] = new Bounds2(this.faceMaterials[i]);
				}
			} else {
				target.faceMaterials = null;
			}

			if(this.faceNormals != null) {
				if(cache.faceNormals != null && cache.faceNormals.length >= this.faceCount) {
					target.faceNormals = cache.faceNormals;
				} else {
					target.faceNormals = cache.faceNormals = new IntTriple[this.faceCount];
				}

				for(i = 0; i < this.faceCount; ++i) {
					target.faceNormals[i] = this.faceNormals[i] != null?new IntTriple(this.faceNormals[i]):null;
				}
			} else {
				target.faceNormals = null;
			}
		}

		// Textures are copied only when this bit is set. A model without textures yields null.
		if((copyFlags & '耀') != 0) {
			if(this.faceTexture == null) {
				target.faceTexture = null;
			} else {
				if(cache.faceTexture != null && cache.faceTexture.length >= this.faceCount) {
					target.faceTexture = cache.faceTexture;
				} else {
					target.faceTexture = cache.faceTexture = new short[this.faceCount];
				}

				for(int i = 0; i < this.faceCount; ++i) {
					target.faceTexture[i] = this.faceTexture[i];
				}
			}
		} else {
			target.faceTexture = this.faceTexture;
		}

		if((copyFlags & 65536) != 0) {
			if(this.faceMarks == null) {
				target.faceMarks = null;
			} else {
				if(cache.faceMarks != null && cache.faceMarks.length >= this.faceCount) {
					target.faceMarks = cache.faceMarks;
				} else {
					// The padded option adds 100 spare entries, but reuse still checks only
					// against faceCount.
					target.faceMarks = cache.faceMarks = new byte[padded?this.faceCount + 100:this.faceCount];
				}

				for(int i = 0; i < this.faceCount; ++i) {
					target.faceMarks[i] = this.faceMarks[i];
				}
			}
		} else {
			target.faceMarks = this.faceMarks;
		}

		int index;
		if((copyFlags & 0xc580) != 0) {
			// Reused style entries are overwritten in place through copyFrom, so cache entries
			// must be non-null. A new array gets duplicated entries.
			if(cache.faceStyles != null && cache.faceStyles.length >= this.renderedCount) {
				target.faceStyles = cache.faceStyles;

				for(index = 0; index < this.renderedCount; ++index) {
					target.faceStyles[index].copyFrom(this.faceStyles[index], 84);
				}
			} else {
				target.faceStyles = cache.faceStyles = new Transform[this.renderedCount];

				for(index = 0; index < this.renderedCount; ++index) {
					target.faceStyles[index] = this.faceStyles[index].duplicate((byte)-90);
				}
			}
		} else {
			target.faceStyles = this.faceStyles;
		}

		// Lighting arrays are copied only with bit 16 and an existing faceLightingA, and
		// faceLightingB is then read as well. Null rows are skipped, so the target rows keep their
		// old values.
		if(this.faceLightingA != null && (copyFlags & 16) != 0) {
			if(cache.faceLightingA != null && cache.faceLightingA.length >= this.faceCount) {
				target.faceLightingA = cache.faceLightingA;
			} else {
				target.faceLightingA = cache.faceLightingA = new float[padded?this.faceCount + 100:this.faceCount][3];
			}

			for(index = 0; index < this.faceCount; ++index) {
				if(this.faceLightingA[index] != null) {
					target.faceLightingA[index][0] = this.faceLightingA[index][0];
					target.faceLightingA[index][1] = this.faceLightingA[index][1];
					target.faceLightingA[index][2] = this.faceLightingA[index][2];
				}
			}

			if(cache.faceLightingB != null && cache.faceLightingB.length >= this.faceCount) {
				target.faceLightingB = cache.faceLightingB;
			} else {
				target.faceLightingB = cache.faceLightingB = new float[padded?this.faceCount + 100:this.faceCount][3];
			}

			for(index = 0; index < this.faceCount; ++index) {
				if(this.faceLightingB[index] != null) {
					target.faceLightingB[index][0] = this.faceLightingB[index][0];
					target.faceLightingB[index][1] = this.faceLightingB[index][1];
					target.faceLightingB[index][2] = this.faceLightingB[index][2];
				}
			}
		} else {
			target.faceLightingA = this.faceLightingA;
			target.faceLightingB = this.faceLightingB;
		}

		// Topology and grouping arrays are always shared, so writes to them through target also
		// change this model.
		target.vertexGroups = this.vertexGroups;
		target.faceGroups = this.faceGroups;
		target.faceGroups2 = this.faceGroups2;
		target.vertexLabelMask = this.vertexLabelMask;
		target.faceGroupIds = this.faceGroupIds;
		target.faceGroup = this.faceGroup;
		target.faceVertexA = this.faceVertexA;
		target.faceVertexB = this.faceVertexB;
		target.faceVertexC = this.faceVertexC;
		target.anchors = this.anchors;
		target.effects = this.effects;
		target.faceData = this.faceData;
		target.faceOrder = this.faceOrder;
		// computeFaceColors tests these flags against 0x97098 to decide whether faceColors survive
		// lighting.
		target.flags = copyFlags;
		return target;
	}
}
