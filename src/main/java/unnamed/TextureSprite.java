/*
 * Draws one texture as a 2D sprite through OpenGL immediate mode, as plain, tiled, stretched,
 * sheared or screen-masked quads. The sprite's logical box is the texture plus leading padding
 * (offsetX, offsetY) and trailing padding (shearX, shearY); setOffsets stores these and sets
 * hasOffset, and the draw methods scale the padding into each target shape. prepareOverlay creates
 * a second texture of the same size. Once it exists, drawBlendedRect and drawSprite combine both
 * textures via applyOverlayLight and then reset the units with bindOverlayLayer. Each draw binds
 * its textures and sets blend and unit state on the shared PanelHost before emitting vertices.
 * fillSpan, isAdHidden and registerOrReplace are static helpers that work on other classes' global
 * state.
 */
package unnamed;

import jaggl.OpenGL;

public class TextureSprite extends ShapeRenderer {
    static double unsetScale = -1.0;
    /**
     * Null until prepareOverlay runs; while null, drawBlendedRect and drawSprite bind only
     * texture. When set, it has the texture's width and height, so both are sampled with the same
     * coordinates.
     */
    private ScaledTexture2D overlay;
    /**
     * True when any of the four padding values is non-zero. Only setOffsets and the constructors
     * write it, so direct field writes would leave it stale.
     */
    private boolean hasOffset;
    private int offsetY = 0;
    /**
     * Written by prepareOverlay and read by applyOverlayLight, which sets a combine colour only
     * for the values 0 to 3.
     */
    private int lightMode = 0;
    /**
     * offsetX and offsetY pad before the texture and shearX and shearY pad after it;
     * getDisplayWidth and getDisplayHeight add all of them to the texture size.
     */
    private int shearX = 0;
    private int shearY;
    private int offsetX;
    private ScaledTexture2D texture;
    private PanelHost context;
    /**
     * Call counters, each incremented on entry to the method it is named after.
     */
    static int callCountA;
    static int displayHeightCount;
    static int setOffsetsCount;
    static int overlayCount;
    static int quadCount;
    static int tiledDrawCount;
    static int texturedQuadCount;
    static int bindOverlayCount;
    static int projectedCount;
    static int widthReadCount;
    static int colorCount;
    static int spanCount;
    static int regionDrawCount;
    static int copyOffsetsCount;
    static int shadedQuadCount;
    static int displayWidthCount;
    static int pixelTransferCount;
    static int heightReadCount;
    static int adCheckCount;
    static int registerCount;

    /**
     * Draws the outline of a rectangle into Texture1D.lookupTable, clipped to bounds held in other
     * classes. startRow and endColumn are the top and bottom row indices; startColumn and
     * smallIndex are the left and right column indices. Nothing is drawn unless marker is -12935.
     * With bounds 0..99 on both axes and the call (endColumn 20, startColumn 5, shade s, marker
     * -12935, smallIndex 50, startRow 10), rows 10 and 20 are filled through fillArray, and rows
     * 11 to 19 get s at columns 5 and 50.
     */
    static final void fillSpan(int endColumn, int startColumn, int shade, int marker, int smallIndex, int startRow) {
        if (marker == -12935) {
            // Proceeds only if startRow <= MathTables.clipLimit and endColumn >=
            // FrameTimer.tickCount, that is, the rectangle's rows overlap the allowed row range.
            if (~MathTables.clipLimit <= ~startRow && ~FrameTimer.tickCount >= ~endColumn) {
                boolean leftInUse;
                // Clamps the left column into [PlayerEntity.frameCount,
                // NativeVisibilityBuffer.threshold]. leftInUse stays true only if no clamping
                // occurred, because a clamped edge lies outside the area and must not be drawn.
                if (PlayerEntity.frameCount > startColumn) {
                    leftInUse = false;
                    startColumn = PlayerEntity.frameCount;
                } else if (~startColumn < ~NativeVisibilityBuffer.threshold) {
                    leftInUse = false;
                    startColumn = NativeVisibilityBuffer.threshold;
                } else {
                    leftInUse = true;
                }
                boolean rightInUse;
                // Clamps the right column into the same range. rightInUse is true only when
                // smallIndex already lay inside it.
                if (~smallIndex <= ~PlayerEntity.frameCount) {
                    if (~smallIndex >= ~NativeVisibilityBuffer.threshold) {
                        rightInUse = true;
                    } else {
                        rightInUse = false;
                        smallIndex = NativeVisibilityBuffer.threshold;
                    }
                } else {
                    smallIndex = PlayerEntity.frameCount;
                    rightInUse = false;
                }
                // When the top row lies above tickCount, it is clamped and no top line is drawn.
                // Otherwise the top row is filled and startRow moves down one, so the side loops
                // skip it.
                if (~startRow > ~FrameTimer.tickCount) {
                    startRow = FrameTimer.tickCount;
                } else {
                    SceneEntity2.fillArray(smallIndex, shade, startColumn, Texture1D.lookupTable[startRow++], 0);
                }
                // Same for the bottom: clamp to clipLimit without drawing, or fill the bottom row
                // and move endColumn up one.
                if (~MathTables.clipLimit > ~endColumn) {
                    endColumn = MathTables.clipLimit;
                } else {
                    int[] rowData = Texture1D.lookupTable[endColumn--];
                    SceneEntity2.fillArray(smallIndex, shade, startColumn, rowData, 0);
                }
                int row;
                // Draws the side columns for the remaining rows, only for edges that were not
                // clamped. If both were clamped, only the horizontal lines appear.
                if (!leftInUse || !rightInUse) {
                    if (!leftInUse) {
                        if (rightInUse) {
                            for (row = startRow; row <= endColumn; ++row) {
                                Texture1D.lookupTable[row][smallIndex] = shade;
                            }
                        }
                    } else {
                        for (row = startRow; row <= endColumn; ++row) {
                            Texture1D.lookupTable[row][startColumn] = shade;
                        }
                    }
                } else {
                    for (row = startRow; ~endColumn <= ~row; ++row) {
                        int[] line = Texture1D.lookupTable[row];
                        line[startColumn] = shade;
                        line[smallIndex] = shade;
                    }
                }
            }
            // Counts only calls that passed the marker check, including ones whose rows fell
            // outside the bounds.
            ++callCountA;
        }
    }

    /**
     * Full logical height: padding above, texture height, padding below. For example, texture
     * height 20, offsetY 2 and shearY 3 give 25.
     */
    @Override
    final int getDisplayHeight() {
        ++displayHeightCount;
        return this.shearY + this.texture.height + this.offsetY;
    }

    /**
     * Returns false only when GroundTile2.flagSet is true and the applet lookup of
     * "showingVideoAd" yields true. An unset flag, a false value or any exception during the
     * lookup or cast gives true.
     */
    static final boolean isAdHidden(byte b) {
        ++adCheckCount;
        if (GroundTile2.flagSet) {
            try {
                // A null or non-Boolean result throws inside the try and falls through to return
                // true.
                return !(Boolean) AppletBridge.lookupAppletValue("showingVideoAd", TextureLoader3.applet, (byte) -109) ? true : false;
            } catch (Throwable ignored) {
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Stores the padding in the order offsetX, offsetY, shearX, shearY, which copyOffsets writes
     * back in the same order, and recomputes hasOffset.
     */
    @Override
    final void setOffsets(int offsetX, int offsetY, int shearX, int shearY) {
        ++setOffsetsCount;
        this.offsetY = offsetY;
        this.offsetX = offsetX;
        this.shearX = shearX;
        this.shearY = shearY;
        // ~shearY == -1 holds exactly when shearY is 0, so hasOffset is false only when all four
        // values are zero.
        this.hasOffset = !(this.offsetX == 0 && this.offsetY == 0 && this.shearX == 0 && ~this.shearY == -1);
    }

    /**
     * Fills the rectangle (destX, destY, width, height) by repeating the texture. Rows and columns
     * of whole tiles are followed by a partial column and a partial last row, with texture
     * coordinates cut down in proportion. All tiles are emitted between one glBegin and glEnd
     * pair, so no GL state may change inside the loops.
     */
    @Override
    final void drawTiledQuad(int destX, int destY, int width, int height, int textureController, int colour, int blendMode) {
        ++tiledDrawCount;
        int right = destX + width;
        this.texture.setFilter(false, false);
        int bottom = destY + height;
        this.context.bindBuffer(34962);
        this.context.bindTexture(-2, this.texture);
        this.context.setBlendMode(blendMode, 3);
        this.context.setTextureUnit((byte) -76, textureController);
        OpenGL.glColor4ub((byte) (colour >> 16), (byte) (colour >> 8), (byte) colour, (byte) (colour >> 24));
        // Fast path: a single quad whose texture coordinates exceed the texture's range in
        // proportion to the area, so repetition comes from how the texture is sampled past its
        // edge.
        if (this.texture.usesUnitScale && !this.hasOffset) {
            // Example: width 64 over a 32-wide texture with scaleU 1 gives u = 2, so two copies
            // across.
            float scaleV = this.texture.scaleV * (float) height / (float) this.texture.height;
            float scaleU = (float) width * this.texture.scaleU / (float) this.texture.width;
            OpenGL.glBegin(7);
            OpenGL.glTexCoord2f(0.0F, scaleV);
            OpenGL.glVertex2i(destX, destY);
            OpenGL.glTexCoord2f(0.0F, 0.0F);
            OpenGL.glVertex2i(destX, bottom);
            OpenGL.glTexCoord2f(scaleU, 0.0F);
            OpenGL.glVertex2i(right, bottom);
            OpenGL.glTexCoord2f(scaleU, scaleV);
            OpenGL.glVertex2i(right, destY);
            OpenGL.glEnd();
        } else {
            // Padded path: the matrix is translated by offsetX/offsetY and popped after glEnd.
            // Tiles step by the display size, which includes padding, while each quad spans only
            // the texture size, leaving the padding as gaps between tiles.
            OpenGL.glPushMatrix();
            OpenGL.glTranslatef((float) this.offsetX, (float) this.offsetY, 0.0F);
            int unitWidth = this.getDisplayWidth();
            int unitHeight = this.getDisplayHeight();
            // tileBottom is the bottom edge of the current tile row; the outer loop runs while a
            // whole tile row still fits above bottom.
            int tileBottom = destY + this.texture.height;
            OpenGL.glBegin(7);

            int rowStart;
            int tileRight;
            int colStart;
            int colEnd;
            // The test ~tileBottom >= ~bottom means tileBottom <= bottom. On exit, rowStart is the
            // top of the first row that does not fit completely.
            for (rowStart = destY; ~tileBottom >= ~bottom; rowStart += unitHeight) {
                tileRight = destX + this.texture.width;
                colStart = destX;

                // Emits whole tiles while the tile's right edge stays within right. colStart
                // tracks each tile's left edge, and colEnd stays at the row's top.
                for (colEnd = rowStart; ~tileRight >= ~right; tileRight += unitWidth) {
                    // The top vertices take v = scaleV and the bottom ones v = 0, so the texture's
                    // rows are addressed bottom-up.
                    OpenGL.glTexCoord2f(0.0F, this.texture.scaleV);
                    OpenGL.glVertex2i(colStart, rowStart);
                    OpenGL.glTexCoord2f(0.0F, 0.0F);
                    OpenGL.glVertex2i(colStart, tileBottom);
                    OpenGL.glTexCoord2f(this.texture.scaleU, 0.0F);
                    OpenGL.glVertex2i(tileRight, tileBottom);
                    OpenGL.glTexCoord2f(this.texture.scaleU, this.texture.scaleV);
                    OpenGL.glVertex2i(tileRight, colEnd);
                    colStart += unitWidth;
                }

                // Remaining strip narrower than a tile: u is cut to its width. For example, 12
                // pixels left of a 32-wide texture gives u = 0.375 * scaleU.
                if (colStart < right) {
                    tileRight = right + -colStart;
                    float scaleU = this.texture.scaleU * (float) tileRight / (float) this.texture.width;
                    OpenGL.glTexCoord2f(0.0F, this.texture.scaleV);
                    OpenGL.glVertex2i(colStart, rowStart);
                    OpenGL.glTexCoord2f(0.0F, 0.0F);
                    OpenGL.glVertex2i(colStart, tileBottom);
                    OpenGL.glTexCoord2f(scaleU, 0.0F);
                    OpenGL.glVertex2i(right, tileBottom);
                    OpenGL.glTexCoord2f(scaleU, this.texture.scaleV);
                    OpenGL.glVertex2i(right, colEnd);
                }
                tileBottom += unitHeight;
            }

            // Last, partially covered row of tiles.
            if (~bottom < ~rowStart) {
                // tileRight is reused here as the remaining height, bottom - rowStart.
                tileRight = -rowStart + bottom;
                // Bottom v for the partial row. It keeps the top part of the texture: height 32
                // with 8 pixels left gives v = 0.75 * scaleV, running up to scaleV at the top.
                float scaleV = this.texture.scaleV * (float) (this.texture.height - tileRight) / (float) this.texture.height;
                colStart = destX + this.texture.width;
                colEnd = destX;

                int colEnd2;
                // Same column walk as above, with colEnd as each tile's left edge, colStart as its
                // right edge, and the reduced v at bottom.
                for (colEnd2 = rowStart; ~colStart >= ~right; colStart += unitWidth) {
                    OpenGL.glTexCoord2f(0.0F, this.texture.scaleV);
                    OpenGL.glVertex2i(colEnd, rowStart);
                    OpenGL.glTexCoord2f(0.0F, scaleV);
                    OpenGL.glVertex2i(colEnd, bottom);
                    OpenGL.glTexCoord2f(this.texture.scaleU, scaleV);
                    OpenGL.glVertex2i(colStart, bottom);
                    OpenGL.glTexCoord2f(this.texture.scaleU, this.texture.scaleV);
                    OpenGL.glVertex2i(colStart, colEnd2);
                    colEnd += unitWidth;
                }

                // Bottom-right corner piece, cut in both directions.
                if (~colEnd > ~right) {
                    colStart = right + -colEnd;
                    float scaleU = this.texture.scaleU * (float) colStart / (float) this.texture.width;
                    OpenGL.glTexCoord2f(0.0F, this.texture.scaleV);
                    OpenGL.glVertex2i(colEnd, rowStart);
                    OpenGL.glTexCoord2f(0.0F, scaleV);
                    OpenGL.glVertex2i(colEnd, bottom);
                    OpenGL.glTexCoord2f(scaleU, scaleV);
                    OpenGL.glVertex2i(right, bottom);
                    OpenGL.glTexCoord2f(scaleU, this.texture.scaleV);
                    OpenGL.glVertex2i(right, rowStart);
                }
            }

            OpenGL.glEnd();
            OpenGL.glPopMatrix();
        }

    }

    /**
     * Draws the sprite stretched to (destX, destY, width, height). Bit 0 of flags is passed to
     * setFilter as its second argument. With padding, only the texture part of the box is covered,
     * scaled by the same ratio as the box.
     */
    @Override
    final void drawBlendedRect(int destX, int destY, int width, int height, int textureController, int colour, int blendMode, int flags) {
        this.texture.setFilter(false, (flags & 1) != 0);
        ++quadCount;
        this.context.bindBuffer(34962);
        this.context.setBlendMode(blendMode, 3);
        OpenGL.glColor4ub((byte) (colour >> 16), (byte) (colour >> 8), (byte) colour, (byte) (colour >> 24));
        float x1;
        float y1;
        float x2;
        float y2;
        // Example: texture width 10, offsetX 2, shearX 3 give display width 15. Drawing it 30 wide
        // gives widthRatio 2, x1 = destX + 4 and x2 = x1 + 20, which leaves 6 pixels of scaled
        // trailing padding.
        if (this.hasOffset) {
            float widthRatio = (float) width / (float) this.getDisplayWidth();
            float heightRatio = (float) height / (float) this.getDisplayHeight();
            x1 = (float) destX + widthRatio * (float) this.offsetX;
            y1 = (float) destY + heightRatio * (float) this.offsetY;
            x2 = x1 + (float) this.texture.width * widthRatio;
            y2 = y1 + (float) this.texture.height * heightRatio;
            // Overlay path: applyOverlayLight sets up both units and bindOverlayLayer resets them
            // afterwards. The second unit receives the same coordinates because both textures
            // share the same size.
            if (this.overlay != null) {
                this.applyOverlayLight(true, textureController);
                this.overlay.setFilter(false, true);
                OpenGL.glBegin(7);
                OpenGL.glMultiTexCoord2f(33985, 0.0F, this.texture.scaleV);
                OpenGL.glTexCoord2f(0.0F, this.texture.scaleV);
                OpenGL.glVertex2f(x1, y1);
                OpenGL.glMultiTexCoord2f(33985, 0.0F, 0.0F);
                OpenGL.glTexCoord2f(0.0F, 0.0F);
                OpenGL.glVertex2f(x1, y2);
                OpenGL.glMultiTexCoord2f(33985, this.texture.scaleU, 0.0F);
                OpenGL.glTexCoord2f(this.texture.scaleU, 0.0F);
                OpenGL.glVertex2f(x2, y2);
                OpenGL.glMultiTexCoord2f(33985, this.texture.scaleU, this.texture.scaleV);
                OpenGL.glTexCoord2f(this.texture.scaleU, this.texture.scaleV);
                OpenGL.glVertex2f(x2, y1);
                OpenGL.glEnd();
                this.bindOverlayLayer(0);
            } else {
                this.context.bindTexture(-2, this.texture);
                this.context.setTextureUnit((byte) 54, textureController);
                OpenGL.glBegin(7);
                OpenGL.glTexCoord2f(0.0F, this.texture.scaleV);
                OpenGL.glVertex2f(x1, y1);
                OpenGL.glTexCoord2f(0.0F, 0.0F);
                OpenGL.glVertex2f(x1, y2);
                OpenGL.glTexCoord2f(this.texture.scaleU, 0.0F);
                OpenGL.glVertex2f(x2, y2);
                OpenGL.glTexCoord2f(this.texture.scaleU, this.texture.scaleV);
                OpenGL.glVertex2f(x2, y1);
                OpenGL.glEnd();
            }
        } else if (this.overlay != null) {
            this.applyOverlayLight(true, textureController);
            this.overlay.setFilter(false, true);
            OpenGL.glBegin(7);
            OpenGL.glMultiTexCoord2f(33985, 0.0F, this.texture.scaleV);
            OpenGL.glTexCoord2f(0.0F, this.texture.scaleV);
            OpenGL.glVertex2i(destX, destY);
            OpenGL.glMultiTexCoord2f(33985, 0.0F, 0.0F);
            OpenGL.glTexCoord2f(0.0F, 0.0F);
            OpenGL.glVertex2i(destX, destY + height);
            OpenGL.glMultiTexCoord2f(33985, this.texture.scaleU, 0.0F);
            OpenGL.glTexCoord2f(this.texture.scaleU, 0.0F);
            OpenGL.glVertex2i(destX + width, destY + height);
            OpenGL.glMultiTexCoord2f(33985, this.texture.scaleU, this.texture.scaleV);
            OpenGL.glTexCoord2f(this.texture.scaleU, this.texture.scaleV);
            OpenGL.glVertex2i(width + destX, destY);
            OpenGL.glEnd();
            this.bindOverlayLayer(0);
        } else {
            this.context.bindTexture(-2, this.texture);
            this.context.setTextureUnit((byte) -88, textureController);
            OpenGL.glBegin(7);
            OpenGL.glTexCoord2f(0.0F, this.texture.scaleV);
            OpenGL.glVertex2i(destX, destY);
            OpenGL.glTexCoord2f(0.0F, 0.0F);
            OpenGL.glVertex2i(destX, destY + height);
            OpenGL.glTexCoord2f(this.texture.scaleU, 0.0F);
            OpenGL.glVertex2i(width + destX, height + destY);
            OpenGL.glTexCoord2f(this.texture.scaleU, this.texture.scaleV);
            OpenGL.glVertex2i(width + destX, destY);
            OpenGL.glEnd();
        }

    }

    /**
     * Links node next to the first entry of MenuGroupList.groups for which BuildPanel.compareRank
     * holds between their head keys, or hands it to insertNode when no entry matches.
     */
    static final void registerOrReplace(NodeCache2 node, byte b) {
        ++registerCount;
        boolean replaced = false;
        // Detaches node from any list it is already in before it is linked again, so it never sits
        // in two places.
        node.unlinkSecondary((byte) -94);

        // Walks from prevNode through nextNode until null. The break keeps node from being linked
        // to more than one entry.
        for (NodeCache2 cached = (NodeCache2) MenuGroupList.groups.prevNode(13); cached != null; cached = (NodeCache2) MenuGroupList.groups.nextNode(0)) {
            if (BuildPanel.compareRank((byte) 69, node.getHeadKey((byte) 88), cached.getHeadKey((byte) 88))) {
                replaced = true;
                NormalMapper.linkNode(255, cached, node);
                break;
            }
        }

        if (!replaced) {
            MenuGroupList.groups.insertNode(true, node);
        }
    }

    /**
     * Writes offsetX, offsetY, shearX and shearY into indices 0 to 3. outArray needs at least four
     * slots or an ArrayIndexOutOfBoundsException is thrown partway through.
     */
    @Override
    final void copyOffsets(int[] outArray) {
        ++copyOffsetsCount;
        outArray[2] = this.shearX;
        outArray[3] = this.shearY;
        outArray[1] = this.offsetY;
        outArray[0] = this.offsetX;
    }

    /**
     * Draws the texture on a parallelogram given by three corners, (x1, y1) top-left, (x2, y2)
     * top-right and (x3, y3) bottom-left, with the fourth derived. A second texture taken from
     * paint is sampled in screen space, anchored at (originX, originY), as a mask.
     */
    @Override
    final void drawMaskedQuad(float x1, float y1, float x2, float y2, float x3, float y3, int flags, BitFlagBase paint, int originX, int originY) {
        ++texturedQuadCount;
        AudioMixer3 sourceMask = (AudioMixer3) paint;
        ScaledTexture2D maskTexture = sourceMask.glTexture;
        // With padding, each corner moves inward along the shape's own axes. The width axis is
        // (x2-x1, y2-y1) per display-width pixel and the height axis is (x3-x1, y3-y1) per
        // display-height pixel. Corner 1 moves by (offsetX, offsetY), corner 2 by (-shearX,
        // offsetY), corner 3 by (offsetX, -shearY).
        if (this.hasOffset) {
            float totalWidth = this.getDisplayWidth();
            float totalHeight = this.getDisplayHeight();
            float xRatioY = (x2 - x1) / totalWidth;
            float yRatioY = (y2 - y1) / totalWidth;
            float xRatioX = (x3 - x1) / totalHeight;
            float yRatioX = (y3 - y1) / totalHeight;
            float offsetYScaled = xRatioY * (float) this.offsetX;
            float offsetXScaledY = (float) this.offsetX * yRatioY;
            float offsetYScaledX = (float) this.offsetY * xRatioX;
            float offsetXScaledYX = (float) this.offsetY * yRatioX;
            float shearYScaled = xRatioY * -(float) this.shearX;
            float shearXScaled = -yRatioY * (float) this.shearX;
            float xRatioShearY = -xRatioX * (float) this.shearY;
            float yRatioShearY = -yRatioX * (float) this.shearY;
            // All ratios were computed from the original corners above, so overwriting x1 and y1
            // here does not affect the later terms. Example: display width 15, offsetX 2, shearX
            // 3, x1 0 and x2 30 give x1 4 and x2 24.
            float adjustedY1 = offsetXScaledY + y1 + offsetXScaledYX;
            x1 = offsetYScaledX + (offsetYScaled + x1);
            float adjustedY2 = y2 + shearXScaled + offsetXScaledYX;
            x3 = xRatioShearY + (x3 + offsetYScaled);
            x2 = offsetYScaledX + (shearYScaled + x2);
            y1 = adjustedY1;
            y2 = adjustedY2;
            float adjustedY3 = yRatioShearY + (offsetXScaledY + y3);
            y3 = adjustedY3;
        }

        // Fourth corner completes the parallelogram: corner 3 plus the top edge vector.
        float x4 = x3 + (-x1 + x2);
        float y4 = y3 - y1 + y2;
        this.texture.setFilter(false, (flags & 1) != 0);
        this.context.bindBuffer(34962);
        this.context.bindTexture(-2, this.texture);
        this.context.setTextureUnit((byte) 94, 1);
        this.context.setActiveUnit(33984, 1);
        this.context.bindTexture(-2, maskTexture);
        this.context.setCombineMode(-70, 8448, 7681);
        this.context.setColorSource(34168, 768, 0, (byte) -51);
        this.context.setBlendMode(1, 3);
        // uScale and vScale turn a screen distance into mask coordinates, so each screen pixel
        // maps to one mask texel regardless of how the sprite is stretched.
        float uScale = maskTexture.scaleU / (float) maskTexture.width;
        float vScale = maskTexture.scaleV / (float) maskTexture.height;
        float dX1 = uScale * (x1 - (float) originX);
        float dX2 = (x3 - (float) originX) * uScale;
        // v is measured down from scaleV, matching the bottom-up row order used for the sprite's
        // own coordinates.
        float dY1 = maskTexture.scaleV - (y1 - (float) originY) * vScale;
        float dY2 = maskTexture.scaleV - vScale * (y3 - (float) originY);
        OpenGL.glBegin(7);
        OpenGL.glColor3f(1.0F, 1.0F, 1.0F);
        // Vertices go top-left, bottom-left, bottom-right, top-right, each with sprite coordinates
        // on the first unit and mask coordinates on the second.
        OpenGL.glMultiTexCoord2f(33984, 0.0F, this.texture.scaleV);
        OpenGL.glMultiTexCoord2f(33985, dX1, dY1);
        OpenGL.glVertex2f(x1, y1);
        OpenGL.glMultiTexCoord2f(33984, 0.0F, 0.0F);
        OpenGL.glMultiTexCoord2f(33985, dX2, dY2);
        OpenGL.glVertex2f(x3, y3);
        OpenGL.glMultiTexCoord2f(33984, this.texture.scaleU, 0.0F);
        OpenGL.glMultiTexCoord2f(33985, (x4 - (float) originX) * uScale, maskTexture.scaleV - (y4 - (float) originY) * vScale);
        OpenGL.glVertex2f(x4, y4);
        OpenGL.glMultiTexCoord2f(33984, this.texture.scaleU, this.texture.scaleV);
        OpenGL.glMultiTexCoord2f(33985, uScale * (x2 - (float) originX), maskTexture.scaleV - (y2 - (float) originY) * vScale);
        OpenGL.glVertex2f(x2, y2);
        OpenGL.glEnd();
        // These four calls undo the second-unit setup so later draws start with that unit unbound.
        this.context.setColorSource(5890, 768, 0, (byte) -51);
        this.context.setTextureUnit((byte) -105, 0);
        this.context.bindTexture(-2, (GLTexture) null);
        this.context.setActiveUnit(33984, 0);
    }

    /**
     * Draws the texture at native size at dest plus the leading padding (unscaled) and masks it
     * with paint's texture in screen space, using the same origin-anchored mapping as
     * drawMaskedQuad.
     */
    @Override
    final void drawWithMask(int destX, int destY, BitFlagBase sourcePaint, int originX, int originY) {
        ++shadedQuadCount;
        AudioMixer3 sourceMask = (AudioMixer3) sourcePaint;
        ScaledTexture2D maskTexture = sourceMask.glTexture;
        this.texture.setFilter(false, false);
        this.context.bindBuffer(34962);
        this.context.bindTexture(-2, this.texture);
        this.context.setTextureUnit((byte) 106, 1);
        this.context.setActiveUnit(33984, 1);
        this.context.bindTexture(-2, maskTexture);
        this.context.setCombineMode(-5, 8448, 7681);
        this.context.setColorSource(34168, 768, 0, (byte) -51);
        this.context.setBlendMode(1, 3);
        // Trailing padding plays no part: the quad covers only the texture.
        destX += this.offsetX;
        destY += this.offsetY;
        int right = destX + this.texture.width;
        int bottom = destY + this.texture.height;
        float uScale = maskTexture.scaleU / (float) maskTexture.width;
        float vScale = maskTexture.scaleV / (float) maskTexture.height;
        float dX1 = uScale * (float) (destX - originX);
        float dX2 = uScale * (float) (right - originX);
        float dY1 = maskTexture.scaleV - (float) (destY - originY) * vScale;
        float dY2 = maskTexture.scaleV - vScale * (float) (bottom - originY);
        OpenGL.glBegin(7);
        OpenGL.glColor3f(1.0F, 1.0F, 1.0F);
        OpenGL.glMultiTexCoord2f(33984, 0.0F, this.texture.scaleV);
        OpenGL.glMultiTexCoord2f(33985, dX1, dY1);
        OpenGL.glVertex2i(destX, destY);
        OpenGL.glMultiTexCoord2f(33984, 0.0F, 0.0F);
        OpenGL.glMultiTexCoord2f(33985, dX1, dY2);
        OpenGL.glVertex2i(destX, bottom);
        OpenGL.glMultiTexCoord2f(33984, this.texture.scaleU, 0.0F);
        OpenGL.glMultiTexCoord2f(33985, dX2, dY2);
        OpenGL.glVertex2i(right, bottom);
        OpenGL.glMultiTexCoord2f(33984, this.texture.scaleU, this.texture.scaleV);
        OpenGL.glMultiTexCoord2f(33985, dX2, dY1);
        OpenGL.glVertex2i(right, destY);
        OpenGL.glEnd();
        this.context.setColorSource(5890, 768, 0, (byte) -51);
        this.context.setTextureUnit((byte) -78, 0);
        this.context.bindTexture(-2, (GLTexture) null);
        this.context.setActiveUnit(33984, 0);
    }

    /**
     * Creates overlay at the texture's size from srcX and srcY through NodeList.createLocation and
     * records highDeltaThreshold as lightMode for applyOverlayLight.
     */
    @Override
    final void prepareOverlay(int srcX, int srcY, int highDeltaThreshold) {
        // Compress colour values towards mid-grey while the overlay is read, then restore the defaults.
        OpenGL.glPixelTransferf(3348, 0.5F);
        ++pixelTransferCount;
        OpenGL.glPixelTransferf(3349, 0.499F);
        OpenGL.glPixelTransferf(3352, 0.5F);
        OpenGL.glPixelTransferf(3353, 0.499F);
        OpenGL.glPixelTransferf(3354, 0.5F);
        OpenGL.glPixelTransferf(3355, 0.499F);
        // Must run between the two pixel-transfer blocks so the changed transfer settings apply
        // while the overlay is created.
        this.overlay = NodeList.createLocation(srcX, this.texture.height, this.texture.width, (byte) 83, srcY, this.context);
        this.lightMode = highDeltaThreshold;
        // Restores scale 1 and bias 0, the OpenGL defaults, so later pixel operations are
        // unaffected.
        OpenGL.glPixelTransferf(3348, 1.0F);
        OpenGL.glPixelTransferf(3349, 0.0F);
        OpenGL.glPixelTransferf(3352, 1.0F);
        OpenGL.glPixelTransferf(3353, 0.0F);
        OpenGL.glPixelTransferf(3354, 1.0F);
        OpenGL.glPixelTransferf(3355, 0.0F);
    }

    /**
     * Draws the texture unscaled at dest plus the leading padding. light goes to applyOverlayLight
     * when an overlay exists, otherwise to setTextureUnit.
     */
    @Override
    final void drawSprite(int destX, int destY, int light, int colour, int blendMode) {
        ++colorCount;
        this.texture.setFilter(false, false);
        this.context.bindBuffer(34962);
        this.context.setBlendMode(blendMode, 3);
        OpenGL.glColor4ub((byte) (colour >> 16), (byte) (colour >> 8), (byte) colour, (byte) (colour >> 24));
        destX += this.offsetX;
        destY += this.offsetY;
        // Unlike drawBlendedRect, the overlay is sampled here with both setFilter flags false.
        if (this.overlay != null) {
            this.applyOverlayLight(true, light);
            this.overlay.setFilter(false, false);
            OpenGL.glBegin(7);
            OpenGL.glMultiTexCoord2f(33985, 0.0F, this.texture.scaleV);
            OpenGL.glTexCoord2f(0.0F, this.texture.scaleV);
            OpenGL.glVertex2i(destX, destY);
            OpenGL.glMultiTexCoord2f(33985, 0.0F, 0.0F);
            OpenGL.glTexCoord2f(0.0F, 0.0F);
            OpenGL.glVertex2i(destX, destY + this.texture.height);
            OpenGL.glMultiTexCoord2f(33985, this.texture.scaleU, 0.0F);
            OpenGL.glTexCoord2f(this.texture.scaleU, 0.0F);
            OpenGL.glVertex2i(destX + this.texture.width, destY + this.texture.height);
            OpenGL.glMultiTexCoord2f(33985, this.texture.scaleU, this.texture.scaleV);
            OpenGL.glTexCoord2f(this.texture.scaleU, this.texture.scaleV);
            OpenGL.glVertex2i(destX + this.texture.width, destY);
            OpenGL.glEnd();
            this.bindOverlayLayer(0);
        } else {
            this.context.bindTexture(-2, this.texture);
            this.context.setTextureUnit((byte) 127, light);
            OpenGL.glBegin(7);
            OpenGL.glTexCoord2f(0.0F, this.texture.scaleV);
            OpenGL.glVertex2i(destX, destY);
            OpenGL.glTexCoord2f(0.0F, 0.0F);
            OpenGL.glVertex2i(destX, destY + this.texture.height);
            OpenGL.glTexCoord2f(this.texture.scaleU, 0.0F);
            OpenGL.glVertex2i(destX + this.texture.width, destY + this.texture.height);
            OpenGL.glTexCoord2f(this.texture.scaleU, this.texture.scaleV);
            OpenGL.glVertex2i(destX + this.texture.width, destY);
            OpenGL.glEnd();
        }

    }

    /**
     * Raw texture width without any padding.
     */
    @Override
    final int getSourceWidth() {
        ++widthReadCount;
        return this.texture.width;
    }

    /**
     * Draws the texture on a parallelogram from three corners, arranged as in drawMaskedQuad and
     * inset the same way when padded. Colour, blend mode and bit 0 of flags apply as in
     * drawBlendedRect.
     */
    @Override
    final void drawTransformedQuad(float x1, float y1, float x2, float y2, float x3, float y3, int textureController, int colour, int blendMode, int flags) {
        // dX2 and dY1 first hold the display width and height, then are reused as the derived
        // fourth corner.
        float dY1;
        float dX2;
        if (this.hasOffset) {
            dX2 = this.getDisplayWidth();
            dY1 = this.getDisplayHeight();
            float xRatioY = (x2 - x1) / dX2;
            float yRatioY = (y2 - y1) / dX2;
            float xRatioX = (x3 - x1) / dY1;
            float yRatioX = (y3 - y1) / dY1;
            float offsetYScaled = xRatioY * (float) this.offsetX;
            float offsetXScaledY = (float) this.offsetX * yRatioY;
            float offsetYScaledX = xRatioX * (float) this.offsetY;
            float offsetXScaledYX = (float) this.offsetY * yRatioX;
            float shearYScaled = xRatioY * -(float) this.shearX;
            float shearXScaled = -yRatioY * (float) this.shearX;
            float xRatioShearY = xRatioX * -(float) this.shearY;
            float yRatioShearY = -yRatioX * (float) this.shearY;
            float adjustedY1 = y1 + offsetXScaledY + offsetXScaledYX;
            x3 = xRatioShearY + (offsetYScaled + x3);
            float adjustedY2 = offsetXScaledYX + (y2 + shearXScaled);
            y1 = adjustedY1;
            float adjustedY3 = yRatioShearY + (offsetXScaledY + y3);
            x1 = offsetYScaled + x1 + offsetYScaledX;
            x2 = shearYScaled + x2 + offsetYScaledX;
            y2 = adjustedY2;
            y3 = adjustedY3;
        }

        ++projectedCount;
        dX2 = x3 + (-x1 + x2);
        dY1 = y3 - y1 + y2;
        this.texture.setFilter(false, (1 & flags) != 0);
        this.context.bindBuffer(34962);
        this.context.bindTexture(-2, this.texture);
        this.context.setBlendMode(blendMode, 3);
        this.context.setTextureUnit((byte) -125, textureController);
        OpenGL.glColor4ub((byte) (colour >> 16), (byte) (colour >> 8), (byte) colour, (byte) (colour >> 24));
        // Vertex order is corner 1, corner 3, derived corner 4, corner 2, matching the texture
        // coordinates top-left, bottom-left, bottom-right, top-right.
        OpenGL.glBegin(7);
        OpenGL.glTexCoord2f(0.0F, this.texture.scaleV);
        OpenGL.glVertex2f(x1, y1);
        OpenGL.glTexCoord2f(0.0F, 0.0F);
        OpenGL.glVertex2f(x3, y3);
        OpenGL.glTexCoord2f(this.texture.scaleU, 0.0F);
        OpenGL.glVertex2f(dX2, dY1);
        OpenGL.glTexCoord2f(this.texture.scaleU, this.texture.scaleV);
        OpenGL.glVertex2f(x2, y2);
        OpenGL.glEnd();
    }

    /**
     * Refreshes a region of the texture. When the context reports pixels as readable, it reads
     * them with na, forces alpha and uploads them through drawPixels. Otherwise copySubImage
     * copies straight into the texture. A null read leaves the texture unchanged.
     */
    @Override
    final void drawScaledRegion(int startX, int startY, int endX, int endY, int leftWidth, int index) {
        ++regionDrawCount;
        if (this.context.pixelReadable) {
            int[] pixels = this.context.na(leftWidth, index, endX, endY);
            if (pixels != null) {
                // Force every read pixel to be fully opaque.
                for (int i = 0; ~i > ~pixels.length; ++i) {
                    // OR with -16777216 sets the top eight bits, the alpha byte of each ARGB int,
                    // to all ones.
                    pixels[i] = ClientHelper.bitOr(pixels[i], -16777216);
                }

                this.drawPixels(startX, startY, endX, endY, pixels, 0, endX);
            }
        } else {
            this.texture.copySubImage(endY, startX, startY, (byte) 105, index, leftWidth, endX);
        }

    }

    /**
     * Full logical width: texture width plus offsetX and shearX, since subtracting a negation
     * adds. For example, 10 + 2 + 3 = 15.
     */
    @Override
    final int getDisplayWidth() {
        ++displayWidthCount;
        return this.texture.width - -this.offsetX - -this.shearX;
    }

    /**
     * Resets the units after a two-texture draw. It unbinds the second unit, sets its combine and
     * source state, and then makes unit warpOffset active. Every caller passes 0, leaving the
     * first unit active.
     */
    private final void bindOverlayLayer(int warpOffset) {
        this.context.setActiveUnit(33984, 1);
        ++bindOverlayCount;
        this.context.bindTexture(-2, (GLTexture) null);
        this.context.setCombineMode(warpOffset - 25, 8448, 8448);
        this.context.setColorSource(34168, 768, 1, (byte) -51);
        this.context.setAlphaSource(-34, 0, 770, 5890);
        this.context.setActiveUnit(33984, warpOffset);
        this.context.setColorSource(34168, 768, 1, (byte) -51);
    }

    /**
     * Uploads pixels into the texture, passing stride and scrollX through to uploadIntSubImage.
     */
    private final void drawPixels(int startX, int startY, int endX, int endY, int[] pixels, int stride, int scrollX) {
        this.texture.uploadIntSubImage((byte) -28, pixels, true, startX, endY, endX, startY, scrollX, stride);
        ++spanCount;
    }

    /**
     * Prepares a two-texture draw. The second unit gets texture with a combine mode from
     * resolveLightMode(warpOffset). The first unit gets overlay with a combine colour chosen by
     * lightMode. Every caller passes enabled as true.
     */
    private final void applyOverlayLight(boolean enabled, int warpOffset) {
        this.context.setActiveUnit(33984, 1);
        ++overlayCount;
        if (enabled) {
            this.context.bindTexture(-2, this.texture);
            this.context.setCombineMode(126, 7681, this.context.resolveLightMode(warpOffset, false));
            this.context.setColorSource(34167, 768, 1, (byte) -51);
            this.context.setAlphaSource(-48, 0, 770, 34168);
            this.context.setActiveUnit(33984, 0);
            this.context.bindTexture(-2, this.overlay);
            this.context.setCombineMode(-90, 7681, 34479);
            this.context.setColorSource(34166, 768, 1, (byte) -51);
            // ~lightMode == -1 tests lightMode == 0, and ~lightMode == -3 below tests lightMode ==
            // 2. Values outside 0 to 3 set no combine colour, so whatever was set before stays in
            // effect.
            if (~this.lightMode == -1) {
                this.context.setCombineColor(0.5F, 1.0F, 0.0F, 0.5F, 13934);
            } else if (this.lightMode != 1) {
                if (~this.lightMode == -3) {
                    this.context.setCombineColor(1.0F, 0.5F, 0.0F, 0.5F, 13934);
                } else if (this.lightMode == 3) {
                    this.context.setCombineColor(128.5F, 128.5F, 0.0F, 128.5F, 13934);
                }
            } else {
                this.context.setCombineColor(0.5F, 0.5F, 0.0F, 1.0F, 13934);
            }
        }

    }

    /**
     * Raw texture height without any padding.
     */
    @Override
    final int getSourceHeight() {
        ++heightReadCount;
        return this.texture.height;
    }

    /**
     * Creates the texture with createRequest. The boolean selects between the two format values
     * passed to it. Padding starts at zero, matching setOffsets(0, 0, 0, 0).
     */
    TextureSprite(PanelHost c, int light, int scratchHost, boolean currency) {
        this.offsetX = this.shearY = this.offsetY = this.shearX = 0;
        this.hasOffset = false;
        this.context = c;
        this.texture = GameLoop.createRequest(scratchHost, false, light, currency ? 6408 : 6407, c);
    }

    /**
     * Creates the texture with NodeList.createLocation at the given width and height, the same
     * factory prepareOverlay uses for the overlay.
     */
    TextureSprite(PanelHost c, int texture, int homey, int width, int height) {
        this.offsetX = this.shearY = this.offsetY = this.shearX = 0;
        this.hasOffset = false;
        this.context = c;
        this.texture = NodeList.createLocation(texture, height, width, (byte) 123, homey, this.context);
    }

    /**
     * Builds the texture from the pixels array, read from srcOffset with the given width, through
     * RenderTask.createPolygon.
     */
    TextureSprite(PanelHost c, int light, int width, int[] pixels, int srcOffset, int homey) {
        this.offsetX = this.shearY = this.offsetY = this.shearX = 0;
        this.hasOffset = false;
        this.context = c;
        this.texture = RenderTask.createPolygon(this.context, 25448, light, false, homey, pixels, width, srcOffset);
    }
}
