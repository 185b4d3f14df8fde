package unnamed;

/**
 * A model whose vertices and faces can be moved by animation steps. A label indexes vertexGroups,
 * faceGroups or faceGroups2, and each group lists vertex, face or style indices.
 */
public class AnimatedModel extends Renderer2 {

    static int FIXED_ONE = 4096;

    private static int instanceCounter = 0;

    private int faceCount;

    private Rasterizer canvas;

    private int[] vertexZ;

    private int vertexCount;

    private int[][] vertexGroups;

    /**
     * Set once the first transform multiplies every coordinate by 16. Nothing here clears it, so
     * the shift happens at most once and later offsets are shifted to match.
     */
    private boolean coordsScaled;

    private int[][] faceGroups;

    private int animOrigin;

    /**
     * Set after a type 0 step that selected at least one vertex. The matrix paths of types 2 and 3
     * then map the center through the matrix once and clear it.
     */
    private boolean centerDirty;

    private int[] sortKeys;

    private short[] faceColors;

    private int centerZ;

    private int state;

    private int flags;

    private short[] vertexLabelMask;

    private int[] vertexX;

    private int centerY;

    private int lightVertexCount;

    private short boundingSize;

    private int renderedCount;

    private Transform[] faceStyles;

    private int[] vertexY;

    private Bounds2[] faceMaterials;

    private IntTriple[] faceNormals;

    private int centerX;

    private int[][] faceGroups2;

    private byte[] faceAlpha;

    private boolean colorsChanged;

    private short[] faceGroupIds;

    private FrameHeader2[] faceData;

    /**
     * Cleared when rotate moves vertices; getBoundingSize recomputes only while this is false.
     */
    private boolean boundsValid;

    // Applies one animation step of the given type to the vertex or face groups named by labels.
    // Fixed-point values use 14 fractional bits; coordinates are kept scaled by 16 once scaled.
    @Override
    final void transform(int type, int[] labels, int dx, int dy, int dz, boolean animated, int mask, int[] matrix) {
        int labelCount = labels.length;
        // Types 4 and 6, and any other value not listed, fall through every branch and leave the
        // model unchanged.
        if (type == 0) {
            // Offsets are shifted by 4 to match coordinates kept at 16 times their unit. For
            // example, dx = 3 becomes 48.
            int offsetX = dx << 4;
            int offsetY = dy << 4;
            int offsetZ = dz << 4;
            // This must run before any coordinate is read or written, otherwise offsets shifted by
            // 4 would be mixed with unshifted coordinates.
            if (!coordsScaled) {
                for (int vertex = 0; vertex < vertexCount; vertex++) {
                    vertexX[vertex] <<= 4;
                    vertexY[vertex] <<= 4;
                    vertexZ[vertex] <<= 4;
                }
                coordsScaled = true;
            }
            // Type 0 moves no vertex. It only sets the pivot for later rotate and scale steps to
            // the mean of the selected vertices plus the offset.
            int count = 0;
            centerX = 0;
            centerY = 0;
            centerZ = 0;
            for (int index = 0; index < labelCount; index++) {
                int label = labels[index];
                // Labels past the end of the group table are ignored rather than rejected.
                if (label < vertexGroups.length) {
                    int[] group = vertexGroups[label];
                    for (int member = 0; member < group.length; member++) {
                        int vertex = group[member];
                        // With no per-vertex mask, every vertex of the group is selected.
                        // Otherwise the vertex needs at least one bit in common with mask.
                        if (vertexLabelMask == null || (mask & vertexLabelMask[vertex]) != 0) {
                            centerX += vertexX[vertex];
                            centerY += vertexY[vertex];
                            centerZ += vertexZ[vertex];
                            count++;
                        }
                    }
                }
            }
            // Integer division truncates toward zero, so a summed X of -7 over 2 vertices gives
            // -3. When no vertex is selected, the center is just the offset and centerDirty keeps
            // its previous value.
            if (count > 0) {
                centerX = centerX / count + offsetX;
                centerY = centerY / count + offsetY;
                centerZ = centerZ / count + offsetZ;
                centerDirty = true;
            } else {
                centerX = offsetX;
                centerY = offsetY;
                centerZ = offsetZ;
            }
        } else if (type == 1) {
            // The matrix rotates the translation vector before it is applied. Rows are entries 0
            // to 2, 3 to 5 and 6 to 8, in 14-bit fixed point where 16384 means 1.0.
            if (matrix != null) {
                // Adding 8192, half of 16384, before the shift rounds to nearest. Since + binds
                // tighter than >>, the whole sum is shifted. For example, 24576 gives (24576 +
                // 8192) >> 14 = 2.
                int rotatedX = matrix[0] * dx + matrix[1] * dy + matrix[2] * dz + 8192 >> 14;
                int rotatedY = matrix[3] * dx + matrix[4] * dy + matrix[5] * dz + 8192 >> 14;
                int rotatedZ = matrix[6] * dx + matrix[7] * dy + matrix[8] * dz + 8192 >> 14;
                dx = rotatedX;
                dy = rotatedY;
                dz = rotatedZ;
            }
            int offsetX = dx << 4;
            int offsetY = dy << 4;
            int offsetZ = dz << 4;
            if (!coordsScaled) {
                for (int vertex = 0; vertex < vertexCount; vertex++) {
                    vertexX[vertex] <<= 4;
                    vertexY[vertex] <<= 4;
                    vertexZ[vertex] <<= 4;
                }
                coordsScaled = true;
            }
            for (int index = 0; index < labelCount; index++) {
                int label = labels[index];
                if (label < vertexGroups.length) {
                    int[] group = vertexGroups[label];
                    for (int member = 0; member < group.length; member++) {
                        int vertex = group[member];
                        if (vertexLabelMask == null || (mask & vertexLabelMask[vertex]) != 0) {
                            vertexX[vertex] += offsetX;
                            vertexY[vertex] += offsetY;
                            vertexZ[vertex] += offsetZ;
                        }
                    }
                }
            }
        } else if (type == 2) {
            if (matrix != null) {
                if (!coordsScaled) {
                    for (int vertex = 0; vertex < vertexCount; vertex++) {
                        vertexX[vertex] <<= 4;
                        vertexY[vertex] <<= 4;
                        vertexZ[vertex] <<= 4;
                    }
                    coordsScaled = true;
                }
                // Besides the 3x3 rotation in entries 0 to 8, the matrix holds an origin in
                // entries 9 to 11 and a translation in entries 12 to 14. It therefore needs at
                // least 15 entries.
                int originX = matrix[9] << 4;
                int originY = matrix[10] << 4;
                int originZ = matrix[11] << 4;
                int translateX = matrix[12] << 4;
                int translateY = matrix[13] << 4;
                int translateZ = matrix[14] << 4;
                if (centerDirty) {
                    // This uses the transposed matrix (entries 0, 3, 6 and so on) to move the
                    // center into the matrix's frame. It runs only once after each type 0 step
                    // because centerDirty is then cleared.
                    int transformedX = matrix[0] * centerX + matrix[3] * centerY + matrix[6] * centerZ + 8192 >> 14;
                    int transformedY = matrix[1] * centerX + matrix[4] * centerY + matrix[7] * centerZ + 8192 >> 14;
                    int transformedZ = matrix[2] * centerX + matrix[5] * centerY + matrix[8] * centerZ + 8192 >> 14;
                    int movedX = transformedX + translateX;
                    int movedY = transformedY + translateY;
                    int movedZ = transformedZ + translateZ;
                    centerX = movedX;
                    centerY = movedY;
                    centerZ = movedZ;
                    centerDirty = false;
                }
                int[] rotation = new int[9];
                // dx, dy and dz are used directly as table indices here, so they must lie within
                // the table's range.
                int cosX = TrigTable.cosine[dx];
                int sinX = TrigTable.sine[dx];
                int cosY = TrigTable.cosine[dy];
                int sinY = TrigTable.sine[dy];
                int cosZ = TrigTable.cosine[dz];
                int sinZ = TrigTable.sine[dz];
                int sinXcosZ = sinX * cosZ + 8192 >> 14;
                int sinXsinZ = sinX * sinZ + 8192 >> 14;
                rotation[0] = cosY * cosZ + sinY * sinXsinZ + 8192 >> 14;
                rotation[1] = -cosY * sinZ + sinY * sinXcosZ + 8192 >> 14;
                rotation[2] = sinY * cosX + 8192 >> 14;
                rotation[3] = cosX * sinZ + 8192 >> 14;
                rotation[4] = cosX * cosZ + 8192 >> 14;
                rotation[5] = -sinX;
                rotation[6] = -sinY * cosZ + cosY * sinXsinZ + 8192 >> 14;
                rotation[7] = sinY * sinZ + cosY * sinXcosZ + 8192 >> 14;
                rotation[8] = cosY * cosX + 8192 >> 14;
                int pivotX = rotation[0] * -centerX + rotation[1] * -centerY + rotation[2] * -centerZ + 8192 >> 14;
                int pivotY = rotation[3] * -centerX + rotation[4] * -centerY + rotation[5] * -centerZ + 8192 >> 14;
                int pivotZ = rotation[6] * -centerX + rotation[7] * -centerY + rotation[8] * -centerZ + 8192 >> 14;
                int pivotOffsetX = pivotX + centerX;
                int pivotOffsetY = pivotY + centerY;
                int pivotOffsetZ = pivotZ + centerZ;
                // The product combined is rotation times the transposed matrix, and result is
                // matrix times combined. Together they apply the rotation inside the matrix's
                // frame. The translation goes through the same steps via shift and final.
                int[] combined = new int[9];
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 3; col++) {
                        int sum = 0;
                        for (int term = 0; term < 3; term++) {
                            sum += rotation[row * 3 + term] * matrix[col * 3 + term];
                        }
                        combined[row * 3 + col] = sum + 8192 >> 14;
                    }
                }
                int rotatedX = rotation[0] * translateX + rotation[1] * translateY + rotation[2] * translateZ + 8192 >> 14;
                int rotatedY = rotation[3] * translateX + rotation[4] * translateY + rotation[5] * translateZ + 8192 >> 14;
                int rotatedZ = rotation[6] * translateX + rotation[7] * translateY + rotation[8] * translateZ + 8192 >> 14;
                int shiftX = rotatedX + pivotOffsetX;
                int shiftY = rotatedY + pivotOffsetY;
                int shiftZ = rotatedZ + pivotOffsetZ;
                int[] result = new int[9];
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 3; col++) {
                        int sum = 0;
                        for (int term = 0; term < 3; term++) {
                            sum += matrix[row * 3 + term] * combined[col + term * 3];
                        }
                        result[row * 3 + col] = sum + 8192 >> 14;
                    }
                }
                int finalX = matrix[0] * shiftX + matrix[1] * shiftY + matrix[2] * shiftZ + 8192 >> 14;
                int finalY = matrix[3] * shiftX + matrix[4] * shiftY + matrix[5] * shiftZ + 8192 >> 14;
                int finalZ = matrix[6] * shiftX + matrix[7] * shiftY + matrix[8] * shiftZ + 8192 >> 14;
                int offsetX = finalX + originX;
                int offsetY = finalY + originY;
                int offsetZ = finalZ + originZ;
                for (int index = 0; index < labelCount; index++) {
                    int label = labels[index];
                    if (label < vertexGroups.length) {
                        int[] group = vertexGroups[label];
                        for (int member = 0; member < group.length; member++) {
                            int vertex = group[member];
                            if (vertexLabelMask == null || (mask & vertexLabelMask[vertex]) != 0) {
                                int newX = result[0] * vertexX[vertex] + result[1] * vertexY[vertex] + result[2] * vertexZ[vertex] + 8192 >> 14;
                                int newY = result[3] * vertexX[vertex] + result[4] * vertexY[vertex] + result[5] * vertexZ[vertex] + 8192 >> 14;
                                int newZ = result[6] * vertexX[vertex] + result[7] * vertexY[vertex] + result[8] * vertexZ[vertex] + 8192 >> 14;
                                newX += offsetX;
                                newY += offsetY;
                                newZ += offsetZ;
                                vertexX[vertex] = newX;
                                vertexY[vertex] = newY;
                                vertexZ[vertex] = newZ;
                            }
                        }
                    }
                }
            } else {
                for (int index = 0; index < labelCount; index++) {
                    int label = labels[index];
                    if (label < vertexGroups.length) {
                        int[] group = vertexGroups[label];
                        for (int member = 0; member < group.length; member++) {
                            int vertex = group[member];
                            if (vertexLabelMask == null || (mask & vertexLabelMask[vertex]) != 0) {
                                vertexX[vertex] -= centerX;
                                vertexY[vertex] -= centerY;
                                vertexZ[vertex] -= centerZ;
                                // Rotations run about the pivot in the fixed order Z, then X, then
                                // Y, and a zero angle skips its rotation. Changing the order
                                // changes the result whenever more than one angle is non-zero.
                                if (dz != 0) {
                                    int sin = TrigTable.sine[dz];
                                    int cos = TrigTable.cosine[dz];
                                    // Adding 16383 before the shift rounds upward, unlike the 8192
                                    // used in the matrix path. For example, 16385 becomes 2 here
                                    // but 1 there. The new Y reads the old X, so X is held in
                                    // rotated until Y is written.
                                    int rotated = vertexY[vertex] * sin + vertexX[vertex] * cos + 16383 >> 14;
                                    vertexY[vertex] = vertexY[vertex] * cos - vertexX[vertex] * sin + 16383 >> 14;
                                    vertexX[vertex] = rotated;
                                }
                                if (dx != 0) {
                                    int sin = TrigTable.sine[dx];
                                    int cos = TrigTable.cosine[dx];
                                    int rotated = vertexY[vertex] * cos - vertexZ[vertex] * sin + 16383 >> 14;
                                    vertexZ[vertex] = vertexY[vertex] * sin + vertexZ[vertex] * cos + 16383 >> 14;
                                    vertexY[vertex] = rotated;
                                }
                                if (dy != 0) {
                                    int sin = TrigTable.sine[dy];
                                    int cos = TrigTable.cosine[dy];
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
            }
        } else if (type == 3) {
            if (matrix != null) {
                if (!coordsScaled) {
                    for (int vertex = 0; vertex < vertexCount; vertex++) {
                        vertexX[vertex] <<= 4;
                        vertexY[vertex] <<= 4;
                        vertexZ[vertex] <<= 4;
                    }
                    coordsScaled = true;
                }
                int originX = matrix[9] << 4;
                int originY = matrix[10] << 4;
                int originZ = matrix[11] << 4;
                int translateX = matrix[12] << 4;
                int translateY = matrix[13] << 4;
                int translateZ = matrix[14] << 4;
                if (centerDirty) {
                    int transformedX = matrix[0] * centerX + matrix[3] * centerY + matrix[6] * centerZ + 8192 >> 14;
                    int transformedY = matrix[1] * centerX + matrix[4] * centerY + matrix[7] * centerZ + 8192 >> 14;
                    int transformedZ = matrix[2] * centerX + matrix[5] * centerY + matrix[8] * centerZ + 8192 >> 14;
                    int movedX = transformedX + translateX;
                    int movedY = transformedY + translateY;
                    int movedZ = transformedZ + translateZ;
                    centerX = movedX;
                    centerY = movedY;
                    centerZ = movedZ;
                    centerDirty = false;
                }
                // Scale factors given in 1/128 units, converted to 14-bit fixed point
                int scaleX = dx << 15 >> 7;
                int scaleY = dy << 15 >> 7;
                int scaleZ = dz << 15 >> 7;
                // The pivot terms keep the center fixed, so a vertex at the center stays put
                // before the matrix offsets are added.
                int pivotX = scaleX * -centerX + 8192 >> 14;
                int pivotY = scaleY * -centerY + 8192 >> 14;
                int pivotZ = scaleZ * -centerZ + 8192 >> 14;
                int pivotOffsetX = pivotX + centerX;
                int pivotOffsetY = pivotY + centerY;
                int pivotOffsetZ = pivotZ + centerZ;
                int[] scaled = new int[9];
                scaled[0] = scaleX * matrix[0] + 8192 >> 14;
                scaled[1] = scaleX * matrix[3] + 8192 >> 14;
                scaled[2] = scaleX * matrix[6] + 8192 >> 14;
                scaled[3] = scaleY * matrix[1] + 8192 >> 14;
                scaled[4] = scaleY * matrix[4] + 8192 >> 14;
                scaled[5] = scaleY * matrix[7] + 8192 >> 14;
                scaled[6] = scaleZ * matrix[2] + 8192 >> 14;
                scaled[7] = scaleZ * matrix[5] + 8192 >> 14;
                scaled[8] = scaleZ * matrix[8] + 8192 >> 14;
                int scaledX = scaleX * translateX + 8192 >> 14;
                int scaledY = scaleY * translateY + 8192 >> 14;
                int scaledZ = scaleZ * translateZ + 8192 >> 14;
                int shiftX = scaledX + pivotOffsetX;
                int shiftY = scaledY + pivotOffsetY;
                int shiftZ = scaledZ + pivotOffsetZ;
                int[] result = new int[9];
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 3; col++) {
                        int sum = 0;
                        for (int term = 0; term < 3; term++) {
                            sum += matrix[row * 3 + term] * scaled[col + term * 3];
                        }
                        result[row * 3 + col] = sum + 8192 >> 14;
                    }
                }
                int finalX = matrix[0] * shiftX + matrix[1] * shiftY + matrix[2] * shiftZ + 8192 >> 14;
                int finalY = matrix[3] * shiftX + matrix[4] * shiftY + matrix[5] * shiftZ + 8192 >> 14;
                int finalZ = matrix[6] * shiftX + matrix[7] * shiftY + matrix[8] * shiftZ + 8192 >> 14;
                int offsetX = finalX + originX;
                int offsetY = finalY + originY;
                int offsetZ = finalZ + originZ;
                for (int index = 0; index < labelCount; index++) {
                    int label = labels[index];
                    if (label < vertexGroups.length) {
                        int[] group = vertexGroups[label];
                        for (int member = 0; member < group.length; member++) {
                            int vertex = group[member];
                            if (vertexLabelMask == null || (mask & vertexLabelMask[vertex]) != 0) {
                                int newX = result[0] * vertexX[vertex] + result[1] * vertexY[vertex] + result[2] * vertexZ[vertex] + 8192 >> 14;
                                int newY = result[3] * vertexX[vertex] + result[4] * vertexY[vertex] + result[5] * vertexZ[vertex] + 8192 >> 14;
                                int newZ = result[6] * vertexX[vertex] + result[7] * vertexY[vertex] + result[8] * vertexZ[vertex] + 8192 >> 14;
                                newX += offsetX;
                                newY += offsetY;
                                newZ += offsetZ;
                                vertexX[vertex] = newX;
                                vertexY[vertex] = newY;
                                vertexZ[vertex] = newZ;
                            }
                        }
                    }
                }
            } else {
                for (int index = 0; index < labelCount; index++) {
                    int label = labels[index];
                    if (label < vertexGroups.length) {
                        int[] group = vertexGroups[label];
                        for (int member = 0; member < group.length; member++) {
                            int vertex = group[member];
                            if (vertexLabelMask == null || (mask & vertexLabelMask[vertex]) != 0) {
                                vertexX[vertex] -= centerX;
                                vertexY[vertex] -= centerY;
                                vertexZ[vertex] -= centerZ;
                                // Factors are in 1/128 units: 128 leaves the offset from the
                                // center unchanged and 64 halves it. Division truncates toward
                                // zero.
                                vertexX[vertex] = vertexX[vertex] * dx / 128;
                                vertexY[vertex] = vertexY[vertex] * dy / 128;
                                vertexZ[vertex] = vertexZ[vertex] * dz / 128;
                                vertexX[vertex] += centerX;
                                vertexY[vertex] += centerY;
                                vertexZ[vertex] += centerZ;
                            }
                        }
                    }
                }
            }
        } else if (type == 5) {
            // Both face groups and alpha values must exist, otherwise type 5 does nothing.
            if (faceGroups != null && faceAlpha != null) {
                for (int index = 0; index < labelCount; index++) {
                    int label = labels[index];
                    if (label < faceGroups.length) {
                        int[] group = faceGroups[label];
                        for (int member = 0; member < group.length; member++) {
                            int face = group[member];
                            if (faceGroupIds == null || (mask & faceGroupIds[face]) != 0) {
                                // Each unit of dx moves alpha by 8, and the result is clamped to
                                // 0..255. Alpha 200 with dx = -10 gives 120.
                                int alpha = (faceAlpha[face] & 0xff) + dx * 8;
                                if (alpha < 0) {
                                    alpha = 0;
                                } else if (alpha > 255) {
                                    alpha = 255;
                                }
                                faceAlpha[face] = (byte) alpha;
                            }
                        }
                    }
                }
                if (faceData != null) {
                    for (int index = 0; index < renderedCount; index++) {
                        FrameHeader2 header = faceData[index];
                        Transform style = faceStyles[index];
                        // The top byte of depth receives 255 minus the alpha of the face indexed
                        // by header.width, and the low 24 bits are kept. Alpha 120 stores 135
                        // there.
                        style.depth = style.depth & 0xffffff | 255 - (faceAlpha[header.width] & 0xff) << 24;
                    }
                }
            }
        } else if (type == 7) {
            if (faceGroups != null) {
                for (int index = 0; index < labelCount; index++) {
                    int label = labels[index];
                    if (label < faceGroups.length) {
                        int[] group = faceGroups[label];
                        for (int member = 0; member < group.length; member++) {
                            int face = group[member];
                            if (faceGroupIds == null || (mask & faceGroupIds[face]) != 0) {
                                // Colors are packed as 6-bit hue, 3-bit saturation, 7-bit lightness
                                int color = faceColors[face] & 0xffff;
                                int hue = color >> 10 & 0x3f;
                                int saturation = color >> 7 & 7;
                                int lightness = color & 0x7f;
                                // Hue wraps modulo 64 while saturation and lightness are clamped.
                                // Hue 60 plus dx 10 gives 6.
                                int newHue = hue + dx & 0x3f;
                                int newSaturation = saturation + dy;
                                if (newSaturation < 0) {
                                    newSaturation = 0;
                                } else if (newSaturation > 7) {
                                    newSaturation = 7;
                                }
                                int newLightness = lightness + dz;
                                if (newLightness < 0) {
                                    newLightness = 0;
                                } else if (newLightness > 127) {
                                    newLightness = 127;
                                }
                                faceColors[face] = (short) (newHue << 10 | newSaturation << 7 | newLightness);
                            }
                        }
                        // This is set for every label in range, even when the mask selected no
                        // face in its group.
                        colorsChanged = true;
                    }
                }
                if (faceData != null) {
                    for (int index = 0; index < renderedCount; index++) {
                        FrameHeader2 header = faceData[index];
                        Transform style = faceStyles[index];
                        // Only the low 24 bits of depth are replaced with the looked-up value, so
                        // the top byte written by type 5 is kept.
                        style.depth = style.depth & ~0xffffff | TileRenderer2.tileHeights[ChatMessageBlock.packHslColor(5310, faceColors[header.width] & 0xffff) & 0xffff] & 0xffffff;
                    }
                }
            }
        } else if (type == 8) {
            if (faceGroups2 != null) {
                for (int index = 0; index < labelCount; index++) {
                    int label = labels[index];
                    if (label < faceGroups2.length) {
                        int[] group = faceGroups2[label];
                        for (int member = 0; member < group.length; member++) {
                            // faceGroups2 holds indices into faceStyles, not into the face arrays.
                            // The added values are neither wrapped nor clamped.
                            Transform style = faceStyles[group[member]];
                            style.rotation += dx;
                            style.originX += dy;
                        }
                    }
                }
            }
        } else if (type == 10) {
            if (faceGroups2 != null) {
                for (int index = 0; index < labelCount; index++) {
                    int label = labels[index];
                    if (label < faceGroups2.length) {
                        int[] group = faceGroups2[label];
                        for (int member = 0; member < group.length; member++) {
                            Transform style = faceStyles[group[member]];
                            // Multiplying and then shifting by 7 scales by dx/128, so 128 keeps
                            // the value. The arithmetic shift rounds toward negative infinity: -3
                            // times 64, shifted by 7, gives -2.
                            style.scale = style.scale * dx >> 7;
                            style.scaleY = style.scaleY * dy >> 7;
                        }
                    }
                }
            }
        } else if (type == 9 && faceGroups2 != null) {
            for (int index = 0; index < labelCount; index++) {
                int label = labels[index];
                if (label < faceGroups2.length) {
                    int[] group = faceGroups2[label];
                    for (int member = 0; member < group.length; member++) {
                        Transform style = faceStyles[group[member]];
                        // originY wraps to 0..16383, so 16380 plus 10 gives 6.
                        style.originY = style.originY + dx & 0x3fff;
                    }
                }
            }
        }
    }

    @Override
    final void replaceColor(short oldColor, short newColor) {
        // Only exact matches of the whole 16-bit value are replaced, and every matching face
        // changes.
        for (int i = 0; i < faceCount; i++) {
            if (faceColors[i] == oldColor) {
                faceColors[i] = newColor;
            }
        }

        // Rendered styles hold a value derived from faceColors, so they are refreshed after the
        // replacement.
        if (faceData != null) {
            for (int index = 0; index < renderedCount; index++) {
                FrameHeader2 header = faceData[index];
                Transform style = faceStyles[index];
                style.depth = style.depth & ~0xffffff | TileRenderer2.tileHeights[ChatMessageBlock.packHslColor(5310, faceColors[header.width]) & 0xffff] & 0xffffff;
            }
        }

        // Only state 2 is lowered to 1; other states are left as they are.
        if (state == 2) {
            state = 1;
        }
    }

    @Override
    final void rotate(int angle) {
        // Bits 0, 2 and 3 of flags (mask 0xd) must all be set, otherwise the rotation is rejected.
        if ((flags & 0xd) != 13) {
            throw new IllegalStateException();
        }
        if (faceMaterials != null) {
            // These three exact angles go to dedicated helpers instead of the table path.
            if (angle == 4096) {
                restoreNormals();
            } else if (angle == 8192) {
                negateCoordinates();
            } else if (angle == 12288) {
                rotateQuarterTurn();
            } else {
                int sin = TrigTable.sine[angle];
                int cos = TrigTable.cosine[angle];
                // Vertices, materials and normals are rotated together while holding the model's
                // lock.
                synchronized (this) {
                    // Only the first lightVertexCount vertices have an entry in faceMaterials. Its
                    // minY and maxX pair is turned with the same formula as the vertex's Z and X.
                    for (int vertex = 0; vertex < lightVertexCount; vertex++) {
                        // Unlike transform, there is no rounding term here, so the shift floors
                        // each product.
                        int rotatedZ = vertexZ[vertex] * sin + vertexX[vertex] * cos >> 14;
                        vertexZ[vertex] = vertexZ[vertex] * cos - vertexX[vertex] * sin >> 14;
                        vertexX[vertex] = rotatedZ;
                        if (faceMaterials[vertex] != null) {
                            int rotated = faceMaterials[vertex].minY * sin + faceMaterials[vertex].maxX * cos >> 14;
                            faceMaterials[vertex].minY = faceMaterials[vertex].minY * cos - faceMaterials[vertex].maxX * sin >> 14;
                            faceMaterials[vertex].maxX = rotated;
                        }
                    }

                    if (faceNormals != null) {
                        for (int face = 0; face < faceCount; face++) {
                            if (faceNormals[face] != null) {
                                int rotated = faceNormals[face].first * sin + faceNormals[face].second * cos >> 14;
                                faceNormals[face].first = faceNormals[face].first * cos - faceNormals[face].second * sin >> 14;
                                faceNormals[face].second = rotated;
                            }
                        }
                    }

                    // The remaining vertices have no material entry, so only their coordinates
                    // turn.
                    for (int vertex = lightVertexCount; vertex < vertexCount; vertex++) {
                        int rotatedZ = vertexZ[vertex] * sin + vertexX[vertex] * cos >> 14;
                        vertexZ[vertex] = vertexZ[vertex] * cos - vertexX[vertex] * sin >> 14;
                        vertexX[vertex] = rotatedZ;
                    }

                    // State is reset and bounds are marked stale so that getBoundingSize
                    // recomputes them.
                    state = 0;
                    boundsValid = false;
                }
            }
        } else {
            // Without materials, the angle is passed to applyMode unchanged.
            applyMode(angle);
        }
    }

    @Override
    final void setAnimOrigin(int origin) {
        // Requires bit 0x2000 (8192) of flags. Storing the origin also resets state to 0.
        if ((flags & 0x2000) != 8192) {
            throw new IllegalStateException();
        }
        this.animOrigin = origin;
        state = 0;
    }

    @Override
    final int getBoundingSize() {
        // Bounds are computed lazily and reused until something clears boundsValid.
        if (!boundsValid) {
            computeBounds();
        }

        return boundingSize;
    }

}
