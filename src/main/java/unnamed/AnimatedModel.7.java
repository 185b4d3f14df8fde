package unnamed;

/**
 * A model drawn face by face: each face is culled, clipped against the camera's near plane when
 * needed, and passed to the rasterizer as flat, Gouraud or textured triangles.
 */
public class AnimatedModel extends Renderer2 {

    static int FIXED_ONE = 4096;
    private static int instanceCounter = 0;

    private int faceCount;
    private Rasterizer rasterizer;
    private int[] screenX;
    private int[] clipX;
    private int[] screenY;
    private int[] vertexZ;
    private int[] vertexDepth;
    private int[][] vertexGroups;
    private int[] clipY;
    private int[] cornerZ;
    private short maxZ;
    private short[] faceVertexB;
    private short minZ;
    private int[] cornerX;
    private int[] clipX2;
    private int[] faceColorB;
    private short[] faceColors;
    private SceneRenderer canvas2;
    private int centerZ;
    private int renderState;
    private int[] vertexX;
    private short maxY;
    private int centerY;
    private int lightVertexCount;
    private int[] faceColorA;
    private short boundingSize;
    private int[] faceTextureIndex;
    private short minX;
    private int[] screenDepth;
    private short minY;
    private int[] clipZ;
    private int[] faceColorC;
    private float[][] faceLightingA;
    private Transform[] faceStyles;
    private short maxX;
    private short[] faceVertexA;
    private Camera camera;
    private int[] vertexY;
    private short[] faceTexture;
    private Bounds2[] faceMaterials;
    private float[][] faceLightingB;
    private short radius;
    private int[] clipY2;
    private byte[] faceAlpha;
    private int[] clipLight;
    private short[] faceVertexC;
    private FrameHeader2[] faceData;
    private int brightness;
    private boolean boundsValid;

    /**
     * Clips a face against the camera's near plane and draws the resulting
     * triangle or quad.
     */
    private final void clipPolygon(int faceIndex) {
        // Clip the polygon against the near plane.
        int n = 0;
        int planeZ = this.camera.nearPlane;

        short vxA = this.faceVertexA[faceIndex];
        short vxB = this.faceVertexB[faceIndex];
        short vxC = this.faceVertexC[faceIndex];

        int za = this.vertexDepth[vxA];
        int zb = this.vertexDepth[vxB];
        int zc = this.vertexDepth[vxC];
        if (this.faceAlpha == null) {
            // Alpha 0 is used for every face when the model has no per-face alpha.
            this.rasterizer.alpha = 0;
        } else {
            this.rasterizer.alpha = this.faceAlpha[faceIndex] & 255;
        }
        int dx;
        int dy;
        int t;
        int da;
        int db;

        // --- Vertex A ---
        if (za >= planeZ) {
            // Points are emitted around the perimeter in the order A, B, C. A vertex behind the
            // plane is replaced by its two edge crossings in that same winding order. That is why
            // A checks C before B, B checks A before C, and C checks B before A.
            this.clipX2[n] = this.screenX[vxA];
            this.clipY2[n] = this.screenY[vxA];
            this.clipZ[n] = this.screenDepth[vxA];
            this.clipLight[n++] = this.faceColorA[faceIndex] & 65535;
        } else {
            dx = this.clipX[vxA];
            dy = this.clipY[vxA];
            da = this.faceColorA[faceIndex] & 65535;
            // Compute attributes for edge A -> C
            if (zc >= planeZ) {
                // Edge fraction in 16.16 fixed point. Vertex A is behind the plane and C is not,
                // so zc - za is positive and never zero. The reciprocal is truncated before
                // multiplying: with planeZ 50, za 10 and zc 90 it is 65536 / 80 = 819, and t = 40
                // * 819 = 32760, just under one half.
                t = (planeZ - za) * (65536 / (zc - za));
                // The crossing point is projected with the plane depth itself as divisor, so every
                // clipped point lands at depth planeZ.
                this.clipX2[n] = this.canvas2.lastWidth + (dx + ((this.clipX[vxC] - dx) * t >> 16)) * this.camera.scaleX / planeZ;
                this.clipY2[n] = this.canvas2.lightLevel + (dy + ((this.clipY[vxC] - dy) * t >> 16)) * this.camera.scaleY / planeZ;
                this.clipZ[n] = planeZ;
                db = this.faceColorC[faceIndex] & 65535;
                // Shade is interpolated with the same fraction t, using the low 16 bits of the
                // face colours.
                this.clipLight[n++] = da + ((db - da) * t >> 16);
            }

            // Compute attributes for edge A -> B
            if (zb >= planeZ) {
                t = (planeZ - za) * (65536 / (zb - za));
                this.clipX2[n] = this.canvas2.lastWidth + (dx + ((this.clipX[vxB] - dx) * t >> 16)) * this.camera.scaleX / planeZ;
                this.clipY2[n] = this.canvas2.lightLevel + (dy + ((this.clipY[vxB] - dy) * t >> 16)) * this.camera.scaleY / planeZ;
                this.clipZ[n] = planeZ;
                db = this.faceColorB[faceIndex] & 65535;
                this.clipLight[n++] = da + ((db - da) * t >> 16);
            }
        }

        // --- Vertex B ---
        if (zb >= planeZ) {
            this.clipX2[n] = this.screenX[vxB];
            this.clipY2[n] = this.screenY[vxB];
            this.clipZ[n] = this.screenDepth[vxB];
            this.clipLight[n++] = this.faceColorB[faceIndex] & 65535;
        } else {
            dx = this.clipX[vxB];
            dy = this.clipY[vxB];
            da = this.faceColorB[faceIndex] & 65535;
            if (za >= planeZ) {
                // B -> A crosses plane
                t = (planeZ - zb) * (65536 / (za - zb));
                this.clipX2[n] = this.canvas2.lastWidth + (dx + ((this.clipX[vxA] - dx) * t >> 16)) * this.camera.scaleX / planeZ;
                this.clipY2[n] = this.canvas2.lightLevel + (dy + ((this.clipY[vxA] - dy) * t >> 16)) * this.camera.scaleY / planeZ;
                this.clipZ[n] = planeZ;
                db = this.faceColorA[faceIndex] & 65535;
                this.clipLight[n++] = da + ((db - da) * t >> 16);
            }

            if (zc >= planeZ) {
                // B -> C crosses plane
                t = (planeZ - zb) * (65536 / (zc - zb));
                this.clipX2[n] = this.canvas2.lastWidth + (dx + ((this.clipX[vxC] - dx) * t >> 16)) * this.camera.scaleX / planeZ;
                this.clipY2[n] = this.canvas2.lightLevel + (dy + ((this.clipY[vxC] - dy) * t >> 16)) * this.camera.scaleY / planeZ;
                this.clipZ[n] = planeZ;
                db = this.faceColorC[faceIndex] & 65535;
                this.clipLight[n++] = da + ((db - da) * t >> 16);
            }
        }

        // --- Vertex C ---
        if (zc >= planeZ) {
            this.clipX2[n] = this.screenX[vxC];
            this.clipY2[n] = this.screenY[vxC];
            this.clipZ[n] = this.screenDepth[vxC];
            this.clipLight[n++] = this.faceColorC[faceIndex] & 65535;
        } else {
            dx = this.clipX[vxC];
            dy = this.clipY[vxC];
            da = this.faceColorC[faceIndex] & 65535;
            if (zb >= planeZ) {
                // C -> B crosses plane
                t = (planeZ - zc) * (65536 / (zb - zc));
                this.clipX2[n] = this.canvas2.lastWidth + (dx + ((this.clipX[vxB] - dx) * t >> 16)) * this.camera.scaleX / planeZ;
                this.clipY2[n] = this.canvas2.lightLevel + (dy + ((this.clipY[vxB] - dy) * t >> 16)) * this.camera.scaleY / planeZ;
                this.clipZ[n] = planeZ;
                db = this.faceColorB[faceIndex] & 65535;
                this.clipLight[n++] = da + ((db - da) * t >> 16);
            }

            if (za >= planeZ) {
                // C -> A crosses plane
                t = (planeZ - zc) * (65536 / (za - zc));
                this.clipX2[n] = this.canvas2.lastWidth + (dx + ((this.clipX[vxA] - dx) * t >> 16)) * this.camera.scaleX / planeZ;
                this.clipY2[n] = this.canvas2.lightLevel + (dy + ((this.clipY[vxA] - dy) * t >> 16)) * this.camera.scaleY / planeZ;
                this.clipZ[n] = planeZ;
                db = this.faceColorA[faceIndex] & 65535;
                this.clipLight[n++] = da + ((db - da) * t >> 16);
            }
        }

        // Render clipped polygon
        int ax = this.clipX2[0];
        int bx = this.clipX2[1];
        int cx = this.clipX2[2];
        int ay = this.clipY2[0];
        int by = this.clipY2[1];
        int cy = this.clipY2[2];
        int az = this.clipZ[0];
        int bz = this.clipZ[1];
        int cz = this.clipZ[2];
        this.rasterizer.clipToBounds = false;
        // One vertex behind gives four points and two behind give three. With all three behind, n
        // is 0 and nothing is drawn. clipX2, clipY2, clipZ and clipLight must hold at least four
        // entries.
        if (n == 3) {
            // Clipped to a triangle
            if (ax >= 0 && bx >= 0 && cx >= 0 && ax <= this.canvas2.lastHeight && bx <= this.canvas2.lastHeight && cx <= this.canvas2.lastHeight) {
                this.rasterizer.clipToBounds = false;
            } else {
                this.rasterizer.clipToBounds = true;
            }
            // A face is untextured when the model has no texture array or its entry is -1. A
            // faceColorC of -1 then selects one flat colour from ColorPalette.tileHeights.
            if (this.faceTexture == null || this.faceTexture[faceIndex] == -1) {
                if (this.faceColorC[faceIndex] == -1) {
                    this.rasterizer.drawFlatTriangle(ay, by, cy, ax, bx, cx, az, bz, cz, ColorPalette.tileHeights[this.faceColorA[faceIndex] & 65535]);
				} else {
					this.rasterizer.drawGouraudTriangle((float) ay, (float) by, (float) cy, (float) ax, (float) bx, (float) cx, (float) az, (float) bz, (float) cz, (float) this.clipLight[0], (float) this.clipLight[1], (float) this.clipLight[2]);
				}
			} else {
                // Fully opaque top byte, used when the model has no per-face alpha.
                int color = -16777216;
                if (this.faceAlpha != null) {
                    // Subtraction binds tighter than the shift, so this is (255 - alpha) << 24; an
                    // alpha of 64 gives 191 << 24.
                    color = 255 - (this.faceAlpha[faceIndex] & 255) << 24;
                }
                // & binds tighter than |, so only the low 24 bits of faceColorA are joined to the
                // alpha byte.
                int colorMask = color | this.faceColorA[faceIndex] & 16777215;
                if (this.faceColorC[faceIndex] == -1) {
                    this.rasterizer.drawTexturedTriangle(ay, by, cy, ax, bx, cx, az, bz, cz, this.faceLightingA[faceIndex][0], this.faceLightingA[faceIndex][1], this.faceLightingA[faceIndex][2], this.faceLightingB[faceIndex][0], this.faceLightingB[faceIndex][1], this.faceLightingB[faceIndex][2], colorMask, colorMask, colorMask, this.canvas2.planeIndex, 0, 0, 0, this.faceTexture[faceIndex]);
				} else {
					this.rasterizer.drawTexturedTriangle(ay, by, cy, ax, bx, cx, az, bz, cz, this.faceLightingA[faceIndex][0], this.faceLightingA[faceIndex][1], this.faceLightingA[faceIndex][2], this.faceLightingB[faceIndex][0], this.faceLightingB[faceIndex][1], this.faceLightingB[faceIndex][2], colorMask, colorMask, colorMask, this.canvas2.planeIndex, 0, 0, 0, this.faceTexture[faceIndex]);
				}
			}
		}

        if (n == 4) {
            // Clipped to a quad: drawn as two triangles sharing the first and third points.
            if (ax >= 0 && bx >= 0 && cx >= 0 && ax <= this.canvas2.lastHeight && bx <= this.canvas2.lastHeight && cx <= this.canvas2.lastHeight && this.clipX2[3] >= 0 && this.clipX2[3] <= this.canvas2.lastHeight) {
                this.rasterizer.clipToBounds = false;
            } else {
                this.rasterizer.clipToBounds = true;
            }
            if (this.faceTexture == null || this.faceTexture[faceIndex] == -1) {
                if (this.faceColorC[faceIndex] == -1) {
                    int flatColor = ColorPalette.tileHeights[this.faceColorA[faceIndex] & 65535];
                    this.rasterizer.drawFlatTriangle(ay, by, cy, ax, bx, cx, az, bz, cz, flatColor);
                    this.rasterizer.drawFlatTriangle(ay, cy, this.clipY2[3], ax, cx, this.clipX2[3], az, bz, this.clipZ[3], flatColor);
				} else {
					this.rasterizer.drawGouraudTriangle((float) ay, (float) by, (float) cy, (float) ax, (float) bx, (float) cx, (float) az, (float) bz, (float) cz, (float) this.clipLight[0], (float) this.clipLight[1], (float) this.clipLight[2]);
					this.rasterizer.drawGouraudTriangle((float) ay, (float) cy, (float) this.clipY2[3], (float) ax, (float) cx, (float) this.clipX2[3], (float) az, (float) bz, (float) this.clipZ[3], (float) this.clipLight[0], (float) this.clipLight[2], (float) this.clipLight[3]);
				}
			} else {
                int color = -16777216;
                if (this.faceAlpha != null) {
                    color = 255 - (this.faceAlpha[faceIndex] & 255) << 24;
                }
                int colorMask = color | this.faceColorA[faceIndex] & 16777215;
                if (this.faceColorC[faceIndex] == -1) {
                    this.rasterizer.drawTexturedTriangle(ay, by, cy, ax, bx, cx, az, bz, cz, this.faceLightingA[faceIndex][0], this.faceLightingA[faceIndex][1], this.faceLightingA[faceIndex][2], this.faceLightingB[faceIndex][0], this.faceLightingB[faceIndex][1], this.faceLightingB[faceIndex][2], colorMask, colorMask, colorMask, this.canvas2.planeIndex, 0, 0, 0, this.faceTexture[faceIndex]);
                    this.rasterizer.drawTexturedTriangle(ay, cy, this.clipY2[3], ax, cx, this.clipX2[3], az, cz, this.clipZ[3], this.faceLightingA[faceIndex][0], this.faceLightingA[faceIndex][1], this.faceLightingA[faceIndex][2], this.faceLightingB[faceIndex][0], this.faceLightingB[faceIndex][1], this.faceLightingB[faceIndex][2], colorMask, colorMask, colorMask, this.canvas2.planeIndex, 0, 0, 0, this.faceTexture[faceIndex]);
				} else {
					this.rasterizer.drawTexturedTriangle(ay, by, cy, ax, bx, cx, az, bz, cz, this.faceLightingA[faceIndex][0], this.faceLightingA[faceIndex][1], this.faceLightingA[faceIndex][2], this.faceLightingB[faceIndex][0], this.faceLightingB[faceIndex][1], this.faceLightingB[faceIndex][2], colorMask, colorMask, colorMask, this.canvas2.planeIndex, 0, 0, 0, this.faceTexture[faceIndex]);
					this.rasterizer.drawTexturedTriangle(ay, cy, this.clipY2[3], ax, cx, this.clipX2[3], az, cz, this.clipZ[3], this.faceLightingA[faceIndex][0], this.faceLightingA[faceIndex][1], this.faceLightingA[faceIndex][2], this.faceLightingB[faceIndex][0], this.faceLightingB[faceIndex][1], this.faceLightingB[faceIndex][2], colorMask, colorMask, colorMask, this.canvas2.planeIndex, 0, 0, 0, this.faceTexture[faceIndex]);
				}
			}
		}
    }

    private final void renderFace(int faceIndex, boolean drawCircle, boolean isFloor) {
        // A faceColorC of -2 marks a face that is never drawn; applyBrightness also leaves such
        // faces alone.
        if (this.faceColorC[faceIndex] != -2) {
            // Project vertices
            short vxA = this.faceVertexA[faceIndex];
            short vxB = this.faceVertexB[faceIndex];
            short vxC = this.faceVertexC[faceIndex];

            int ax = this.screenX[vxA];
            int bx = this.screenX[vxB];
            int cx = this.screenX[vxC];
            // A screen x of -5000 marks a vertex in front of the near plane; such
            // faces are culled in view space and then clipped.
            if (drawCircle && (ax == -5000 || bx == -5000 || cx == -5000)) {
                int clipAx = this.clipX[vxA];
                int clipBx = this.clipX[vxB];
                int clipCx = this.clipX[vxC];
                int clipAy = this.clipY[vxA];
                int clipBy = this.clipY[vxB];
                int clipCy = this.clipY[vxC];
                int clipAz = this.vertexDepth[vxA];
                int clipBz = this.vertexDepth[vxB];
                int clipCz = this.vertexDepth[vxC];
                // Compute edge vectors
                int dABx = clipAx - clipBx;
                int dCBx = clipCx - clipBx;

                int dABy = clipAy - clipBy;
                int dCBy = clipCy - clipBy;

                int dABz = clipAz - clipBz;
                int dCBz = clipCz - clipBz;

                // Backface cull
                int nx = clipBx * (dABy * dCBz - dABz * dCBy)
                        + clipBy * (dABz * dCBx - dABx * dCBz)
                        + clipBz * (dABx * dCBy - dABy * dCBx);
                if (nx > 0) {
                    clipPolygon(faceIndex);
                }
			} else if (this.faceTextureIndex[faceIndex] != -1 || (ax - bx) * (this.screenY[vxC] - this.screenY[vxB]) - (this.screenY[vxA] - this.screenY[vxB]) * (cx - bx) > 0) {
                if (ax >= 0 && bx >= 0 && cx >= 0 && ax <= this.canvas2.lastHeight && bx <= this.canvas2.lastHeight && cx <= this.canvas2.lastHeight) {
                    this.rasterizer.clipToBounds = false;
                } else {
                    this.rasterizer.clipToBounds = true;
                }

                if (isFloor) {
                    int texture = this.faceTextureIndex[faceIndex];
                    // On the floor pass, faces whose texture pack is visible are skipped entirely.
                    if (texture == -1 || !this.faceData[texture].visible) {
                        drawShadedTriangleBlend(faceIndex);
                    }
                } else if (this.faceTextureIndex[faceIndex] != -1) {
                    int texture = this.faceTextureIndex[faceIndex];
                    FrameHeader2 texturePack = this.faceData[texture];
                    Transform modifiers = this.faceStyles[texture];
                    // applyMaterial runs whether or not the pack is visible; drawFace2 runs only
                    // when it is not.
                    if (!texturePack.visible) {
                        drawFace2(faceIndex);
                    }
                    // originX is passed as its unsigned low 16 bits.
                    this.camera.applyMaterial(
                            modifiers.offsetY,
                            modifiers.skew,
                            modifiers.tilt,
                            modifiers.alpha,
                            modifiers.offsetX,
                            modifiers.originY,
                            texturePack.originX & 65535,
                            modifiers.depth,
                            texturePack.shift,
                            texturePack.depth);
                } else {
                    drawFace2(faceIndex);
                }
            }
        }
    }

    /**
     * Computes the vertex normals before rendering when the model has no cached
     * render state yet.
     */
    private final void flushRender() {
        // Normals are computed only for a model with renderState 0 and no faceMaterials.
        // applyBrightness sets renderState to 2, so a brightened model skips this.
        if (this.renderState != 0 || this.faceMaterials != null) {
            return;
        }

        // Guarded when the camera renders on more than one thread.
        if (this.camera.threadCount > 1) {
            // Locks on the model so that render threads computing its normals do not run
            // computeNormals at the same time.
            synchronized (this) {
                computeNormals();
            }
        } else {
            computeNormals();
        }
    }

    private final int clampShade(int lightSum) {
        // Keeps the light sum within 2..126; 0 becomes 2 and 130 becomes 126.
        if (lightSum < 2) {
            lightSum = 2;
        } else if (lightSum > 126) {
            lightSum = 126;
        }
        return lightSum;
    }


    // Computes the axis-aligned bounds and the XZ and full radii of the vertices, once.
    private final void computeBounds() {
        // Bounds are computed only once. Later changes to the vertex arrays are not seen while
        // boundsValid stays true.
        if (!this.boundsValid) {
            int maxRadius = 0;
            int maxHeight = 0;
            // Start values are the limits of the short range. With no vertices, the minimums stay
            // above the maximums and both radii are 0.
            int minBoundX = 32767;
            int minBoundY = 32767;
            int minBoundZ = 32767;
            int maxBoundX = -32768;
            int maxBoundY = -32768;
            int maxBoundZ = -32768;
            for (int vertex = 0; vertex < this.lightVertexCount; vertex++) {
                int vertexX = this.vertexX[vertex];
                int vertexY = this.vertexY[vertex];
                int vertexZ = this.vertexZ[vertex];
                if (vertexX < minBoundX) {
                    minBoundX = vertexX;
                }
                if (vertexX > maxBoundX) {
                    maxBoundX = vertexX;
                }
                if (vertexY < minBoundY) {
                    minBoundY = vertexY;
                }
                if (vertexY > maxBoundY) {
                    maxBoundY = vertexY;
                }
                if (vertexZ < minBoundZ) {
                    minBoundZ = vertexZ;
                }
                if (vertexZ > maxBoundZ) {
                    maxBoundZ = vertexZ;
                }
                // Squared distances are compared, so each square root is taken only once, after
                // the loop.
                int xzMagnitudeSquared = vertexX * vertexX + vertexZ * vertexZ;
                if (xzMagnitudeSquared > maxRadius) {
                    maxRadius = xzMagnitudeSquared;
                }
                int yMagnitudeSquared = xzMagnitudeSquared + vertexY * vertexY;
                if (yMagnitudeSquared > maxHeight) {
                    maxHeight = yMagnitudeSquared;
                }
            }
            this.minX = (short) minBoundX;
            this.maxX = (short) maxBoundX;
            this.minY = (short) minBoundY;
            this.maxY = (short) maxBoundY;
            this.minZ = (short) minBoundZ;
            this.maxZ = (short) maxBoundZ;
            // Adding 0.99 before truncating rounds the root up: 50 gives 7.07, stored as 8, while
            // 49 gives 7.99, stored as 7.
            this.radius = (short) ((int) (Math.sqrt(maxRadius) + 0.99D));
            this.boundingSize = (short) ((int) (Math.sqrt(maxHeight) + 0.99D));
            this.boundsValid = true;
        }
    }

    private final boolean hasTexture(int faceIndex) {
        // A null texture index array means no face of the model is textured.
        if (this.faceTextureIndex == null) {
            return false;
        }
        if (this.faceTextureIndex[faceIndex] == -1) {
            return false;
        }
        return true;
    }

    // Scales the lightness of every untextured face by the model's brightness.
    private final void applyBrightness() {
        for (int i = 0; i < this.faceCount; i++) {
            // Without a texture array, every face counts as untextured and is rescaled.
            int material = this.faceTexture != null ? this.faceTexture[i] : -1;
            if (material == -1) {
                // The packed colour holds hue in bits 10-15, saturation in bits 7-9 and lightness
                // in bits 0-6.
                int hsl = this.faceColors[i] & 0xFFFF;
                int hue = hsl >> 10 & 0x3F;
                int sat = hsl >> 7 & 0x7;
                int lum = hsl & 0x7F;
                // Brightness is a factor over 128: 128 leaves lightness unchanged and 64 halves
                // it, so 100 becomes 50.
                lum = lum * this.brightness >> 7;
                short shade = ChatMessageBlock.packHslColor(5310, hue << 10 | sat << 7 | lum);
                // Flat faces carry only faceColorA; Gouraud faces have all three corners rescaled.
                if (this.faceColorC[i] == -1) {
                    // Bits 17-31 are kept and also passed, shifted down, to scaleValue. The low 17
                    // bits are replaced with its result.
                    int existingHue = this.faceColorA[i] & 0xFFFE0000;
                    int existingSaturation = existingHue >> 17;
                    this.faceColorA[i] = existingHue | NamedArchive.scaleValue((byte) 31, existingSaturation, shade);
                } else if (this.faceColorC[i] != -2) {
                    int hueA = this.faceColorA[i] & 0xFFFE0000;
                    int satA = hueA >> 17;
                    this.faceColorA[i] = hueA | NamedArchive.scaleValue((byte) 31, satA, shade);
                    int hueB = this.faceColorB[i] & 0xFFFE0000;
                    int satB = hueB >> 17;
                    this.faceColorB[i] = hueB | NamedArchive.scaleValue((byte) 31, satB, shade);
                    int hueC = this.faceColorC[i] & 0xFFFE0000;
                    int satC = hueC >> 17;
                    this.faceColorC[i] = hueC | NamedArchive.scaleValue((byte) 31, satC, shade);
                }
            }
        }
        // Marks the model as shaded, so flushRender returns without computing normals.
        this.renderState = 2;
    }

}
