package unnamed;

public class AnimatedModel extends Renderer2 {
    static int FIXED_ONE = 4096;

    @Override
    final boolean isReady() {
        if (faceTexture == null) {
            return true;
        } else {
            // A texture id of -1 marks an untextured face and never blocks readiness.
            for (int i = 0; i < faceTexture.length; ++i) {
                if (faceTexture[i] != -1 && !camera.isTextureLoaded(faceTexture[i])) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    final void applyTransform(Canvas2 transform) {
        AffineMatrix2 matrix = (AffineMatrix2) transform;
        int i;
        SessionState anchor;
        if (anchors != null) {
            // Each anchor names three vertex indices (sizeX, sizeY, cellDepth). Their transformed
            // positions go to the parent when one is set, otherwise to the anchor itself.
            for (i = 0; i < anchors.length; ++i) {
                anchor = anchors[i];
                SessionState target = anchor;
                if (anchor.parent != null) {
                    target = anchor.parent;
                }

                target.scaleX = (int) (matrix.tx + (matrix.m00 * vertexX[anchor.sizeX] + matrix.m01 * vertexY[anchor.sizeX] + matrix.m02 * vertexZ[anchor.sizeX]));
                target.cellX = (int) (matrix.ty + (matrix.m10 * vertexX[anchor.sizeX] + matrix.m11 * vertexY[anchor.sizeX] + matrix.m12 * vertexZ[anchor.sizeX]));
                target.cellZ = (int) (matrix.tz + (matrix.m20 * vertexX[anchor.sizeX] + matrix.m21 * vertexY[anchor.sizeX] + matrix.m22 * vertexZ[anchor.sizeX]));
                target.baseY = (int) (matrix.tx + (matrix.m00 * vertexX[anchor.sizeY] + matrix.m01 * vertexY[anchor.sizeY] + matrix.m02 * vertexZ[anchor.sizeY]));
                target.minX = (int) (matrix.ty + (matrix.m10 * vertexX[anchor.sizeY] + matrix.m11 * vertexY[anchor.sizeY] + matrix.m12 * vertexZ[anchor.sizeY]));
                target.maxX = (int) (matrix.tz + (matrix.m20 * vertexX[anchor.sizeY] + matrix.m21 * vertexY[anchor.sizeY] + matrix.m22 * vertexZ[anchor.sizeY]));
                target.maxY = (int) (matrix.tx + (matrix.m00 * vertexX[anchor.cellDepth] + matrix.m01 * vertexY[anchor.cellDepth] + matrix.m02 * vertexZ[anchor.cellDepth]));
                target.cellY = (int) (matrix.ty + (matrix.m10 * vertexX[anchor.cellDepth] + matrix.m11 * vertexY[anchor.cellDepth] + matrix.m12 * vertexZ[anchor.cellDepth]));
                target.scaleY = (int) (matrix.tz + (matrix.m20 * vertexX[anchor.cellDepth] + matrix.m21 * vertexY[anchor.cellDepth] + matrix.m22 * vertexZ[anchor.cellDepth]));
            }
        }

        if (effects != null) {
            for (i = 0; i < effects.length; ++i) {
                Viewport effect = effects[i];
                Viewport effectTarget = effect;
                if (effect.parent != null) {
                    effectTarget = effect.parent;
                }

                // Each effect keeps its own copy of the matrix. An existing copy is overwritten in
                // place, so no new object is made.
                if (effect.renderer != null) {
                    effect.renderer.copyFrom(matrix);
                } else {
                    effect.renderer = matrix.copy();
                }

                effectTarget.frameIndex = (int) (matrix.tx + (matrix.m00 * vertexX[effect.height] + matrix.m01 * vertexY[effect.height] + matrix.m02 * vertexZ[effect.height]));
                effectTarget.originY = (int) (matrix.ty + (matrix.m10 * vertexX[effect.height] + matrix.m11 * vertexY[effect.height] + matrix.m12 * vertexZ[effect.height]));
                effectTarget.originX = (int) (matrix.tz + (matrix.m20 * vertexX[effect.height] + matrix.m21 * vertexY[effect.height] + matrix.m22 * vertexZ[effect.height]));
            }
        }

    }

    @Override
    final void prepare() {
    }

    private static int mergeStamp = 0;

    @Override
    final Viewport[] getLinkedFaces() {
        return effects;
    }

    /**
     * Both models must carry flag bit 65536, or this throws before any state changes. Bounds are
     * computed and pending render data is flushed on both sides first, because the overlap tests
     * below read minX..maxZ and the vertex arrays directly.
     */
    @Override
    final void mergeWith(Renderer2 renderer, int offsetX, int offsetY, int offsetZ, boolean markFaces) {
        AnimatedModel other = (AnimatedModel) renderer;
        if ((flags & 65536) != 65536) {
            throw new IllegalStateException("");
        } else if ((other.flags & 65536) != 65536) {
            throw new IllegalStateException("");
        } else {
            this.selectTile(Thread.currentThread());
            computeBounds();
            flushRender();
            other.computeBounds();
            other.flushRender();
            // The static stamp goes up on every merge, so vertexStamp entries from earlier merges
            // no longer match and never need clearing.
            ++mergeStamp;
            int shared = 0;
            int[] otherX = other.vertexX;
            int otherCount = other.lightVertexCount;

            int i;
            Bounds2 material;
            int dy;
            int dx;
            // Only the first lightVertexCount vertices take part. A vertex whose material has minX
            // == 0 is skipped, on either side.
            for (i = 0; i < lightVertexCount; ++i) {
                material = faceMaterials[i];
                if (material.minX != 0) {
                    // Each vertex is moved into the other model's space by the given offset, then
                    // tested against the other's bounding box before the inner scan, which
                    // compares against every vertex of the other model.
                    dy = vertexY[i] - offsetY;
                    if (dy >= other.minY && dy <= other.maxY) {
                        dx = vertexX[i] - offsetX;
                        if (dx >= other.minX && dx <= other.maxX) {
                            int dz = vertexZ[i] - offsetZ;
                            if (dz >= other.minZ && dz <= other.maxZ) {
                                for (int j = 0; j < otherCount; ++j) {
                                    Bounds2 otherMaterial = other.faceMaterials[j];
                                    // vertices at the same position share their summed weights
                                    if (dx == otherX[j] && dz == other.vertexZ[j] && dy == other.vertexY[j] && otherMaterial.minX != 0) {
                                        // The merged arrays are created lazily on the first shared
                                        // vertex. Each slot starts as a copy of the vertex's own
                                        // material, so the two sums below add the partner's values
                                        // on top of the original.
                                        if (mergedWeights == null) {
                                            mergedWeights = new Bounds2[lightVertexCount];
                                        }

                                        if (other.mergedWeights == null) {
                                            other.mergedWeights = new Bounds2[otherCount];
                                        }

                                        Bounds2 merged = mergedWeights[i];
                                        if (merged == null) {
                                            merged = mergedWeights[i] = new Bounds2(material);
                                        }

                                        Bounds2 otherMerged = other.mergedWeights[j];
                                        if (otherMerged == null) {
                                            otherMerged = other.mergedWeights[j] = new Bounds2(otherMaterial);
                                        }

                                        // The sums are symmetric: each side gains the other's four
                                        // values. A vertex that matches several partners gets all
                                        // of their values added.
                                        merged.maxX += otherMaterial.maxX;
                                        merged.maxY += otherMaterial.maxY;
                                        merged.minY += otherMaterial.minY;
                                        merged.minX += otherMaterial.minX;
                                        otherMerged.maxX += material.maxX;
                                        otherMerged.maxY += material.maxY;
                                        otherMerged.minY += material.minY;
                                        otherMerged.minX += material.minX;
                                        ++shared;
                                        vertexStamp[i] = mergeStamp;
                                        copyVertexStamp[j] = mergeStamp;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Faces are marked only when at least three vertex matches were found and the caller
            // asked for it. A face is marked with 2 only if all three of its corners were stamped
            // in this merge.
            if (shared >= 3 && markFaces) {
                for (i = 0; i < faceCount; ++i) {
                    if (vertexStamp[faceVertexA[i]] == mergeStamp && vertexStamp[faceVertexB[i]] == mergeStamp && vertexStamp[faceVertexC[i]] == mergeStamp) {
                        if (faceMarks == null) {
                            faceMarks = new byte[faceCount];
                        }

                        faceMarks[i] = 2;
                    }
                }

                // The other model's faces are checked against copyVertexStamp, which the inner
                // loop above writes by the other model's vertex index.
                for (i = 0; i < other.faceCount; ++i) {
                    if (copyVertexStamp[other.faceVertexA[i]] == mergeStamp && copyVertexStamp[other.faceVertexB[i]] == mergeStamp && copyVertexStamp[other.faceVertexC[i]] == mergeStamp) {
                        if (other.faceMarks == null) {
                            other.faceMarks = new byte[other.faceCount];
                        }

                        other.faceMarks[i] = 2;
                    }
                }

            }
        }
    }

    @Override
    final SessionState[] getAnchors() {
        return anchors;
    }

    @Override
    final boolean applyMaskedTransform(int x, int y, Canvas2 transform, boolean exact, int mask, int index) {
        return containsPoint(x, y, transform, exact, mask, index);
    }

    @Override
    final void applyTransformWith(Canvas2 transform, SegmentArea area, int x, int y) {
        projectModel(transform, area, x, y);
    }

    @Override
    final boolean applyTransformSimple(int x, int y, Canvas2 transform, boolean exact, int mask) {
        // Same test as applyMaskedTransform, with index -1.
        return containsPoint(x, y, transform, exact, mask, -1);
    }

    /**
     * Needs flag bit 524288. A channel argument of -1 leaves that channel unchanged. Weight is out
     * of 128, e.g. face hue 10, target 50, weight 64 gives 10 + (40 * 64 >> 7) = 30.
     */
    @Override
    final void blendFaceColors(int hue, int saturation, int lightness, int weight) {
        if ((flags & 524288) != 524288) {
            throw new IllegalStateException("FMT");
        } else {
            for (int i = 0; i < faceCount; ++i) {
                // colours are packed as 6 bits hue, 3 bits saturation, 7 bits lightness
                int color = faceColors[i] & '\uffff';
                int faceHue = color >> 10 & 63;
                int faceSaturation = color >> 7 & 7;
                int faceLightness = color & 127;
                if (hue != -1) {
                    faceHue += (hue - faceHue) * weight >> 7;
                }

                if (saturation != -1) {
                    faceSaturation += (saturation - faceSaturation) * weight >> 7;
                }

                if (lightness != -1) {
                    faceLightness += (lightness - faceLightness) * weight >> 7;
                }

                faceColors[i] = (short) (faceHue << 10 | faceSaturation << 7 | faceLightness);
            }

            // Only the low 24 bits of style.depth are replaced with the looked-up colour. The top
            // byte is kept, because type 5 in applyGroupTransform stores transparency there.
            if (faceData != null) {
                for (int i = 0; i < renderedCount; ++i) {
                    FrameHeader2 header = faceData[i];
                    Transform style = faceStyles[i];
                    int packed = ChatMessageBlock.packHslColor(5310, faceColors[header.width] & '\uffff');
                    packed &= '\uffff';
                    style.depth = style.depth & -16777216 | TileRenderer2.tileHeights[packed] & 16777215;
                }
            }

            // State 2 drops back to 1 so the changed colours are picked up again; other states are
            // left alone.
            if (renderState == 2) {
                renderState = 1;
            }

        }
    }

    @Override
    final byte[] getFaceAlpha() {
        return faceAlpha;
    }

    @Override
    final void acquireLock() {
        // Locking is skipped entirely when the camera runs on a single thread. Otherwise callers
        // wait until the model is released.
        if (camera.threadCount > 1) {
            synchronized (this) {
                // Waiting repeats until the flag is clear, which covers spurious wakeups. An
                // interrupt is swallowed and the wait goes on.
                while (true) {
                    if (!locked) {
                        break;
                    }

                    try {
                        this.wait();
                    } catch (InterruptedException ignored) {
                    }
                }

                locked = true;
            }

        }
    }

    @Override
    final void transformByLabel(Canvas2 transform, int labelMask, boolean inverse) {
        // Only vertices whose label bits meet labelMask are moved. The result array is reused for
        // every vertex, so each output must be read before the next call.
        if (vertexLabelMask != null) {
            int[] result = new int[3];

            for (int i = 0; i < lightVertexCount; ++i) {
                if ((labelMask & vertexLabelMask[i]) != 0) {
                    if (inverse) {
                        transform.drawMaskedImage(vertexX[i], vertexY[i], vertexZ[i], result);
                    } else {
                        transform.drawSpan(vertexX[i], vertexY[i], vertexZ[i], result);
                    }

                    vertexX[i] = result[0];
                    vertexY[i] = result[1];
                    vertexZ[i] = result[2];
                }
            }

        }
    }

    @Override
    final void releaseLock() {
        // Must be paired with acquireLock under the same threadCount. notifyAll wakes every waiter
        // so that one of them can take the lock.
        if (camera.threadCount > 1) {
            synchronized (this) {
                locked = false;
                this.notifyAll();
            }
        }

    }

    @Override
    final Renderer2 copyModel(byte poolIndex, int copyFlags, boolean option) {
        Thread current = Thread.currentThread();
        this.updateThreadContext(current);
        AnimatedModel target = null;
        AnimatedModel backup = null;
        boolean pooled = false;
        // Indices 1..7 reuse the preallocated pool slots. Any other value, including 0 and
        // negatives, makes a fresh model that serves as both target and backup.
        if (poolIndex > 0 && poolIndex <= 7) {
            target = copyPool[poolIndex - 1];
            backup = copyPoolBackup[poolIndex - 1];
            pooled = true;
        } else {
            backup = target = new AnimatedModel(camera);
        }

        return copyTo(backup, target, copyFlags, pooled, option);
    }

    @Override
    final void setFaceAlpha(byte alpha, byte[] baseAlpha) {
        if ((flags & 1048576) == 0) {
            throw new RuntimeException();
        } else {
            if (faceAlpha == null) {
                faceAlpha = new byte[faceCount];
            }

            if (baseAlpha == null) {
                for (int i = 0; i < faceCount; ++i) {
                    faceAlpha[i] = alpha;
                }
            } else {
                for (int i = 0; i < faceCount; ++i) {
                    int combined = 255 - (255 - (baseAlpha[i] & 255)) * (255 - (alpha & 255)) / 255;
                    faceAlpha[i] = (byte) combined;
                }
            }

            // Same state step as blendFaceColors: 2 becomes 1, other states stay as they are.
            if (renderState == 2) {
                renderState = 1;
            }

        }
    }

    /**
     * Group indices at or past the end of the group table are skipped in every branch. Type 0 must
     * run before types 2 and 3, because they rotate and scale around the centre it stores.
     */
    @Override
    final void applyGroupTransform(int type, int[] groups, int x, int y, int z, int rotationOrder, boolean flag) {
        if (type == 0) {
            int count = groups.length;
            // Offsets are scaled by 16 to match the vertex units. The vertices themselves are
            // scaled only once per model, guarded by coordsScaled.
            x <<= 4;
            y <<= 4;
            z <<= 4;
            // vertex coordinates are kept in 1/16 units once the model is animated
            if (!coordsScaled) {
                for (int i = 0; i < vertexCount; ++i) {
                    vertexX[i] <<= 4;
                    vertexY[i] <<= 4;
                    vertexZ[i] <<= 4;
                }

                coordsScaled = true;
            }

            int total = 0;
            centerX = 0;
            centerY = 0;
            centerZ = 0;

            for (int g = 0; g < count; ++g) {
                int group = groups[g];
                if (group < vertexGroups.length) {
                    int[] vertices = vertexGroups[group];
                    for (int j = 0; j < vertices.length; ++j) {
                        int vertex = vertices[j];
                        centerX += vertexX[vertex];
                        centerY += vertexY[vertex];
                        centerZ += vertexZ[vertex];
                        ++total;
                    }
                }
            }

            // The centre is the average of all listed group vertices plus the offset. With no
            // vertices it is just the offset, which avoids dividing by zero.
            if (total > 0) {
                centerX = centerX / total + x;
                centerY = centerY / total + y;
                centerZ = centerZ / total + z;
            } else {
                centerX = x;
                centerY = y;
                centerZ = z;
            }
        } else if (type == 1) {
            int count = groups.length;
            x <<= 4;
            y <<= 4;
            z <<= 4;
            if (!coordsScaled) {
                for (int i = 0; i < vertexCount; ++i) {
                    vertexX[i] <<= 4;
                    vertexY[i] <<= 4;
                    vertexZ[i] <<= 4;
                }

                coordsScaled = true;
            }

            for (int g = 0; g < count; ++g) {
                int group = groups[g];
                if (group < vertexGroups.length) {
                    int[] vertices = vertexGroups[group];
                    for (int j = 0; j < vertices.length; ++j) {
                        int vertex = vertices[j];
                        vertexX[vertex] += x;
                        vertexY[vertex] += y;
                        vertexZ[vertex] += z;
                    }
                }
            }
        } else if (type == 2) {
            // rotations use 14-bit fixed point sine and cosine tables
            for (int g = 0; g < groups.length; ++g) {
                int group = groups[g];
                if (group < vertexGroups.length) {
                    int[] vertices = vertexGroups[group];
                    // Bit 0 of rotationOrder chooses Z then X, or X then Z. Y is always applied
                    // last. A zero angle skips its table lookup and leaves the vertex unchanged on
                    // that axis.
                    if ((rotationOrder & 1) == 0) {
                        for (int j = 0; j < vertices.length; ++j) {
                            int vertex = vertices[j];
                            vertexX[vertex] -= centerX;
                            vertexY[vertex] -= centerY;
                            vertexZ[vertex] -= centerZ;
                            if (z != 0) {
                                int sin = NodeCache.sinTable[z];
                                int cos = NodeCache.cosTable[z];
                                // Adding 16383 before the 14-bit shift rounds the product up
                                // rather than truncating it toward negative infinity.
                                int rotated = vertexY[vertex] * sin + vertexX[vertex] * cos + 16383 >> 14;
                                vertexY[vertex] = vertexY[vertex] * cos - vertexX[vertex] * sin + 16383 >> 14;
                                vertexX[vertex] = rotated;
                            }

                            if (x != 0) {
                                int sin = NodeCache.sinTable[x];
                                int cos = NodeCache.cosTable[x];
                                int rotated = vertexY[vertex] * cos - vertexZ[vertex] * sin + 16383 >> 14;
                                vertexZ[vertex] = vertexY[vertex] * sin + vertexZ[vertex] * cos + 16383 >> 14;
                                vertexY[vertex] = rotated;
                            }

                            if (y != 0) {
                                int sin = NodeCache.sinTable[y];
                                int cos = NodeCache.cosTable[y];
                                int rotated = vertexZ[vertex] * sin + vertexX[vertex] * cos + 16383 >> 14;
                                vertexZ[vertex] = vertexZ[vertex] * cos - vertexX[vertex] * sin + 16383 >> 14;
                                vertexX[vertex] = rotated;
                            }

                            vertexX[vertex] += centerX;
                            vertexY[vertex] += centerY;
                            vertexZ[vertex] += centerZ;
                        }
                    } else {
                        for (int j = 0; j < vertices.length; ++j) {
                            int vertex = vertices[j];
                            vertexX[vertex] -= centerX;
                            vertexY[vertex] -= centerY;
                            vertexZ[vertex] -= centerZ;
                            if (x != 0) {
                                int sin = NodeCache.sinTable[x];
                                int cos = NodeCache.cosTable[x];
                                int rotated = vertexY[vertex] * cos - vertexZ[vertex] * sin + 16383 >> 14;
                                vertexZ[vertex] = vertexY[vertex] * sin + vertexZ[vertex] * cos + 16383 >> 14;
                                vertexY[vertex] = rotated;
                            }

                            if (z != 0) {
                                int sin = NodeCache.sinTable[z];
                                int cos = NodeCache.cosTable[z];
                                int rotated = vertexY[vertex] * sin + vertexX[vertex] * cos + 16383 >> 14;
                                vertexY[vertex] = vertexY[vertex] * cos - vertexX[vertex] * sin + 16383 >> 14;
                                vertexX[vertex] = rotated;
                            }

                            if (y != 0) {
                                int sin = NodeCache.sinTable[y];
                                int cos = NodeCache.cosTable[y];
                                int rotated = vertexZ[vertex] * sin + vertexX[vertex] * cos + 16383 >> 14;
                                vertexZ[vertex] = vertexZ[vertex] * cos - vertexX[vertex] * sin + 16383 >> 14;
                                vertexX[vertex] = rotated;
                            }

                            vertexX[vertex] += centerX;
                            vertexY[vertex] += centerY;
                            vertexZ[vertex] += centerZ;
                        }
                    }
                }
            }
        } else if (type == 3) {
            for (int g = 0; g < groups.length; ++g) {
                int group = groups[g];
                if (group < vertexGroups.length) {
                    int[] vertices = vertexGroups[group];
                    for (int j = 0; j < vertices.length; ++j) {
                        int vertex = vertices[j];
                        vertexX[vertex] -= centerX;
                        vertexY[vertex] -= centerY;
                        vertexZ[vertex] -= centerZ;
                        // A factor of 128 leaves the axis unchanged, 256 doubles it and 64 halves
                        // it. Integer division truncates toward zero after the multiply.
                        vertexX[vertex] = vertexX[vertex] * x / 128;
                        vertexY[vertex] = vertexY[vertex] * y / 128;
                        vertexZ[vertex] = vertexZ[vertex] * z / 128;
                        vertexX[vertex] += centerX;
                        vertexY[vertex] += centerY;
                        vertexZ[vertex] += centerZ;
                    }
                }
            }
        } else if (type == 5) {
            // Does nothing unless both face groups and the alpha array exist. Each unit of x moves
            // alpha by 8, clamped to 0..255, e.g. alpha 250 with x = 2 gives 255.
            if (faceGroups != null && faceAlpha != null) {
                for (int g = 0; g < groups.length; ++g) {
                    int group = groups[g];
                    if (group < faceGroups.length) {
                        int[] faces = faceGroups[group];
                        for (int j = 0; j < faces.length; ++j) {
                            int face = faces[j];
                            int alpha = (faceAlpha[face] & 255) + x * 8;
                            if (alpha < 0) {
                                alpha = 0;
                            } else if (alpha > 255) {
                                alpha = 255;
                            }

                            faceAlpha[face] = (byte) alpha;
                        }
                    }
                }

                if (faceData != null) {
                    for (int i = 0; i < renderedCount; ++i) {
                        FrameHeader2 header = faceData[i];
                        Transform style = faceStyles[i];
                        // The top byte of style.depth holds 255 minus the face alpha. The low 24
                        // bits are kept for the colour written by type 7 and blendFaceColors.
                        style.depth = style.depth & 16777215 | 255 - (faceAlpha[header.width] & 255) << 24;
                    }
                }
            }
        } else if (type == 7) {
            if (faceGroups != null) {
                for (int g = 0; g < groups.length; ++g) {
                    int group = groups[g];
                    if (group < faceGroups.length) {
                        int[] faces = faceGroups[group];
                        for (int j = 0; j < faces.length; ++j) {
                            int face = faces[j];
                            int color = faceColors[face] & '\uffff';
                            int hue = color >> 10 & 63;
                            int saturation = color >> 7 & 7;
                            int brightness = color & 127;
                            // Hue wraps modulo 64, while saturation clamps to 0..7 and lightness
                            // to 0..127. So a hue of 60 shifted by 10 becomes 6.
                            hue = hue + x & 63;
                            saturation += y;
                            if (saturation < 0) {
                                saturation = 0;
                            } else if (saturation > 7) {
                                saturation = 7;
                            }

                            brightness += z;
                            if (brightness < 0) {
                                brightness = 0;
                            } else if (brightness > 127) {
                                brightness = 127;
                            }

                            faceColors[face] = (short) (hue << 10 | saturation << 7 | brightness);
                        }

                        colorsChanged = true;
                    }
                }

                if (faceData != null) {
                    for (int i = 0; i < renderedCount; ++i) {
                        FrameHeader2 header = faceData[i];
                        Transform style = faceStyles[i];
                        int packed = ChatMessageBlock.packHslColor(5310, faceColors[header.width] & '\uffff');
                        packed &= '\uffff';
                        style.depth = style.depth & -16777216 | TileRenderer2.tileHeights[packed] & 16777215;
                    }
                }
            }
        } else if (type == 8) {
            if (faceGroups2 != null) {
                for (int g = 0; g < groups.length; ++g) {
                    int group = groups[g];
                    if (group < faceGroups2.length) {
                        int[] faces = faceGroups2[group];
                        for (int j = 0; j < faces.length; ++j) {
                            Transform style = faceStyles[faces[j]];
                            style.rotation += x;
                            style.originX += y;
                        }
                    }
                }
            }
        } else if (type == 10) {
            if (faceGroups2 != null) {
                for (int g = 0; g < groups.length; ++g) {
                    int group = groups[g];
                    if (group < faceGroups2.length) {
                        int[] faces = faceGroups2[group];
                        for (int j = 0; j < faces.length; ++j) {
                            Transform style = faceStyles[faces[j]];
                            // Both scales are out of 128, e.g. a scale of 100 with x = 256 becomes
                            // 200.
                            style.scale = style.scale * x >> 7;
                            style.scaleY = style.scaleY * y >> 7;
                        }
                    }
                }
            }
        } else if (type == 9 && faceGroups2 != null) {
            for (int g = 0; g < groups.length; ++g) {
                int group = groups[g];
                if (group < faceGroups2.length) {
                    int[] faces = faceGroups2[group];
                    for (int j = 0; j < faces.length; ++j) {
                        Transform style = faceStyles[faces[j]];
                        // originY wraps into 0..16383, so offsets past the 14-bit range come back
                        // round.
                        style.originY = style.originY + x & 16383;
                    }
                }
            }
        }

    }

    // Turns the model half way round its vertical axis.
    private final void rotate180() {
        // Negating X and Z turns the model 180 degrees about the vertical axis. Cached vertex data
        // is invalidated inside the same lock.
        synchronized (this) {
            for (int i = 0; i < vertexCount; i++) {
                vertexX[i] = -vertexX[i];
                vertexZ[i] = -vertexZ[i];
            }
            invalidateVertexData();
        }
    }

    private short[] vertexLabelMask;
    private short maxZ;
    private int lightVertexCount;
    private short minY;
    private short minX;
    private short maxY;
    private short[] faceColors;
    private short maxX;
    private short[] faceVertexC;
    private byte[] faceAlpha;
    private short minZ;
    private short[] faceTexture;
    private Bounds2[] mergedWeights;
    private Bounds2[] faceMaterials;
    private int vertexCount;
    private int[][] vertexGroups;
    private int[][] faceGroups2;
    private Transform[] faceStyles;
    private int[] vertexX;
    private int[] vertexY;
    private int[] vertexZ;
    private short[] faceVertexA;
    private short[] faceVertexB;
    private int[] clipX2;
    private int[] vertexDepth;
    private int[] screenX;
    private boolean dirty = false;
    private Rasterizer canvas;
    private int faceCount;
    private FrameHeader2[] faceData;
    private int centerX;
    private int centerY;
    private int centerZ;
    private boolean coordsScaled;
    private boolean colorsChanged;
    private Camera camera;
    private int renderedCount;
    private AnimatedModel[] copyPool;
    private AnimatedModel[] copyPoolBackup;
    private byte[] faceMarks;
    private int[] vertexStamp;
    private int[] copyVertexStamp;
    private int[][] faceGroups;
    private SessionState[] anchors;
    private Viewport[] effects;
    private int flags;
    private int renderState;
}
