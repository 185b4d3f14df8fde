/*
 * Draws font glyphs in one solid or translucent colour, using each sprite's pixel data as an
 * on/off mask where any non-zero byte is drawn. The colour's top byte picks the routine: fully
 * opaque colours are written straight, others are blended with that alpha. draw clips the glyph to
 * the Camera clip bounds and covers whole rows. drawTinted clips the same way, then limits each
 * row to a span from a PixelBuffers shape; it uses draw when no shape is given.
 */
package unnamed;

public class TintedSprite extends FontRenderer {

    private Camera target;
    private int[] heights;
    private int[] offsetX;
    private int[] widths;
    private int[] offsetY;
    private byte[][] masks;

    TintedSprite(Camera camera, TextMetrics metrics, IndexedSprite[] sprites, int[] widths, int[] heights) {
        super(camera, metrics);
        this.target = camera;
        this.widths = widths;
        this.heights = heights;
        this.masks = new byte[sprites.length][];
        this.offsetY = new int[sprites.length];
        this.offsetX = new int[sprites.length];

        for (int index = 0; index < sprites.length; ++index) {
            // Each mask is the sprite's own pixel array; only zero versus non-zero is read from
            // it.
            this.masks[index] = sprites[index].pixels;
            this.offsetY[index] = sprites[index].offsetY;
            this.offsetX[index] = sprites[index].offsetX;
        }

    }

    @Override
    final void draw(char glyph, int x, int y, int color, boolean flag) {
        int drawX = x + this.offsetX[glyph];
        int drawY = y + this.offsetY[glyph];
        int width = this.widths[glyph];
        int height = this.heights[glyph];
        int stride = this.target.stride;
        // destPos indexes the row-major target buffer, stride pixels per row; destSkip moves from
        // the end of a drawn row to the start of the next.
        int destPos = drawX + drawY * stride;
        int destSkip = stride - width;
        int srcPos = 0;
        int srcSkip = 0;
        if (drawY < this.target.clipTop) {
            int clipped = this.target.clipTop - drawY;
            height -= clipped;
            drawY = this.target.clipTop;
            // Skipped rows move the mask by whole glyph rows and the target by whole strides.
            srcPos += clipped * width;
            destPos += clipped * stride;
        }

        // clipBottom is exclusive: drawY 10, height 8 and clipBottom 15 keep 5 rows.
        if (drawY + height > this.target.clipBottom) {
            height -= drawY + height - this.target.clipBottom;
        }

        if (drawX < this.target.clipLeft) {
            int clipped = this.target.clipLeft - drawX;
            width -= clipped;
            drawX = this.target.clipLeft;
            srcPos += clipped;
            destPos += clipped;
            srcSkip += clipped;
            destSkip += clipped;
        }

        // Example: drawX 95, width 10 and clipRight 100 cut 5 columns. Width becomes 5 and srcSkip
        // and destSkip each grow by 5, so the next row still starts aligned.
        if (drawX + width > this.target.clipRight) {
            int clipped = drawX + width - this.target.clipRight;
            width -= clipped;
            srcSkip += clipped;
            destSkip += clipped;
        }

        // A fully clipped glyph ends up with zero or negative size and draws nothing.
        if (width > 0 && height > 0) {
            // Fully opaque colours are copied, partly transparent ones blended, fully transparent ones skipped
            if ((color & -16777216) == -16777216) {
                this.fillRect(this.masks[glyph], this.target.pixels, color, srcPos, destPos, width, height, destSkip, srcSkip);
            } else if ((color & -16777216) != 0) {
                this.blendRect(this.masks[glyph], this.target.pixels, color, srcPos, destPos, width, height, destSkip, srcSkip);
            }
        }

    }

    @Override
    final void drawTinted(char glyph, int x, int y, int color, boolean flag, BitFlagBase clip, int clipX, int clipY) {
        if (clip == null) {
            // Without a shape this is exactly draw, including its skip of fully transparent
            // colours.
            this.draw(glyph, x, y, color, flag);
        } else {
            int drawX = x + this.offsetX[glyph];
            int drawY = y + this.offsetY[glyph];
            int width = this.widths[glyph];
            int height = this.heights[glyph];
            int stride = this.target.stride;
            int destPos = drawX + drawY * stride;
            int destSkip = stride - width;
            int srcPos = 0;
            int srcSkip = 0;
            // This is the same rectangle clipping as draw; the span shape is applied afterwards,
            // row by row.
            if (drawY < this.target.clipTop) {
                int clipped = this.target.clipTop - drawY;
                height -= clipped;
                drawY = this.target.clipTop;
                srcPos += clipped * width;
                destPos += clipped * stride;
            }

            if (drawY + height > this.target.clipBottom) {
                height -= drawY + height - this.target.clipBottom;
            }

            if (drawX < this.target.clipLeft) {
                int clipped = this.target.clipLeft - drawX;
                width -= clipped;
                drawX = this.target.clipLeft;
                srcPos += clipped;
                destPos += clipped;
                srcSkip += clipped;
                destSkip += clipped;
            }

            if (drawX + width > this.target.clipRight) {
                int clipped = drawX + width - this.target.clipRight;
                width -= clipped;
                srcSkip += clipped;
                destSkip += clipped;
            }

            if (width > 0 && height > 0) {
                // Only alpha 0xFF takes the copying path; every other colour, alpha 0 included,
                // goes through blendAlphaRows.
                if ((color & -16777216) == -16777216) {
                    this.blendRows(this.masks[glyph], this.target.pixels, color, srcPos, destPos, width, height, destSkip, srcSkip, drawX, drawY, this.widths[glyph], clip, clipX, clipY);
                } else {
                    this.blendAlphaRows(this.masks[glyph], this.target.pixels, color, srcPos, destPos, width, height, destSkip, srcSkip, drawX, drawY, this.widths[glyph], clip, clipX, clipY);
                }
            }
        }

    }

    private final void blendRows(byte[] mask, int[] dest, int color, int srcPos, int destPos, int width, int height, int destSkip, int srcSkip, int drawX, int drawY, int sourceWidth, BitFlagBase clip, int clipX, int clipY) {
        // The cast throws unless clip is a PixelBuffers. redBuffer gives each row's span start
        // relative to clipX and greenBuffer its width, indexed by row - clipY.
        PixelBuffers buffers = (PixelBuffers) clip;
        int[] rowStarts = buffers.redBuffer;
        int[] rowWidths = buffers.greenBuffer;
        int startRow = drawY;
        if (clipY > drawY) {
            startRow = clipY;
            destPos += (clipY - drawY) * this.target.stride;
            // sourceWidth is the unclipped glyph width, the length of one mask row, so each
            // skipped row above clipY advances the mask by that much.
            srcPos += (clipY - drawY) * sourceWidth;
        }

        // endRow is the earlier of the glyph's end and the span table's end, so rows past either
        // are never read.
        int endRow = clipY + rowStarts.length < drawY + height ? clipY + rowStarts.length : drawY + height;

        for (int row = startRow; row < endRow; ++row) {
            int spanStart = clipX + rowStarts[row - clipY];
            int spanWidth = rowWidths[row - clipY];
            int remaining = width;
            // When the span starts left of the glyph, it is shortened by the overlap; a span
            // ending at or before drawX leaves the row untouched.
            if (drawX > spanStart) {
                int overlap = drawX - spanStart;
                if (overlap >= spanWidth) {
                    srcPos += width + srcSkip;
                    destPos += width + destSkip;
                    continue;
                }

                spanWidth -= overlap;
            } else {
                // When the span starts inside the glyph, the leading gap is skipped; a gap as wide
                // as the glyph leaves the row untouched.
                int gap = spanStart - drawX;
                if (gap >= width) {
                    srcPos += width + srcSkip;
                    destPos += width + destSkip;
                    continue;
                }

                srcPos += gap;
                remaining -= gap;
                destPos += gap;
            }

            int trailing = 0;
            // The run drawn is the shorter of the glyph's remainder and the span, and the rest is
            // trailing. Example: drawX 10, width 8 and a span at 12 of width 3 give gap 2 and
            // remaining 6, so a run of 3 at 12–14 and trailing 3.
            if (remaining < spanWidth) {
                spanWidth = remaining;
            } else {
                trailing = remaining - spanWidth;
            }

            for (int column = 0; column < spanWidth; ++column) {
                // The colour is stored whole, alpha byte included, for each non-zero mask byte.
                if (mask[srcPos++] != 0) {
                    dest[destPos++] = color;
                } else {
                    ++destPos;
                }
            }

            // Gap, run and trailing always sum to width. So on every row, skipped or not, the mask
            // moves width + srcSkip (one glyph row) and the target width + destSkip (one stride).
            srcPos += trailing + srcSkip;
            destPos += trailing + destSkip;
        }

    }

    private final void blendAlphaRows(byte[] mask, int[] dest, int color, int srcPos, int destPos, int width, int height, int destSkip, int srcSkip, int drawX, int drawY, int sourceWidth, BitFlagBase clip, int clipX, int clipY) {
        PixelBuffers buffers = (PixelBuffers) clip;
        int[] rowStarts = buffers.redBuffer;
        int[] rowWidths = buffers.greenBuffer;
        int startRow = drawY;
        if (clipY > drawY) {
            startRow = clipY;
            destPos += (clipY - drawY) * this.target.stride;
            srcPos += (clipY - drawY) * sourceWidth;
        }

        int endRow = clipY + rowStarts.length < drawY + height ? clipY + rowStarts.length : drawY + height;
        // alpha and inverse sum to 255. Example: alpha 128 blending red 200 over background red
        // 100 gives 200·128/256 = 100 plus 100·127/256 = 49, so 149.
        int alpha = color >>> 24;
        int inverse = 255 - alpha;

        for (int row = startRow; row < endRow; ++row) {
            int spanStart = rowStarts[row - clipY] + clipX;
            int spanWidth = rowWidths[row - clipY];
            int remaining = width;
            if (drawX > spanStart) {
                int overlap = drawX - spanStart;
                if (overlap >= spanWidth) {
                    srcPos += width + srcSkip;
                    destPos += width + destSkip;
                    continue;
                }

                spanWidth -= overlap;
            } else {
                int gap = spanStart - drawX;
                if (gap >= width) {
                    srcPos += width + srcSkip;
                    destPos += width + destSkip;
                    continue;
                }

                srcPos += gap;
                remaining -= gap;
                destPos += gap;
            }

            int trailing = 0;
            if (remaining < spanWidth) {
                spanWidth = remaining;
            } else {
                trailing = remaining - spanWidth;
            }

            for (int column = -spanWidth; column < 0; ++column) {
                if (mask[srcPos++] != 0) {
                    // Red and blue are multiplied together through the 0xFF00FF mask and green
                    // alone. Masking keeps the high byte of each product, and since + binds before
                    // >>, the shift divides every channel by 256.
                    int tint = ((color & 16711935) * alpha & -16711936) + ((color & '\uff00') * alpha & 16711680) >> 8;
                    int background = dest[destPos];
                    dest[destPos++] = (((background & 16711935) * inverse & -16711936) + ((background & '\uff00') * inverse & 16711680) >> 8) + tint;
                } else {
                    ++destPos;
                }
            }

            srcPos += trailing + srcSkip;
            destPos += trailing + destSkip;
        }

    }

    private final void blendRect(byte[] mask, int[] dest, int color, int srcPos, int destPos, int width, int height, int destSkip, int srcSkip) {
        int alpha = color >>> 24;
        // These are the same weights as blendAlphaRows, applied to every row of the clipped
        // rectangle.
        int inverse = 255 - alpha;

        for (int row = -height; row < 0; ++row) {
            for (int column = -width; column < 0; ++column) {
                if (mask[srcPos++] != 0) {
                    int tint = ((color & 16711935) * alpha & -16711936) + ((color & '\uff00') * alpha & 16711680) >> 8;
                    int background = dest[destPos];
                    dest[destPos++] = (((background & 16711935) * inverse & -16711936) + ((background & '\uff00') * inverse & 16711680) >> 8) + tint;
                } else {
                    ++destPos;
                }
            }

            destPos += destSkip;
            srcPos += srcSkip;
        }

    }

    private final void fillRect(byte[] mask, int[] dest, int color, int srcPos, int destPos, int width, int height, int destSkip, int srcSkip) {
        // Pixels are written four at a time, the remainder one by one
        int blocks = -(width >> 2);
        // Example: width 11 gives blocks -2, two passes of four for 8 pixels, and rest -3 for the
        // last 3.
        int rest = -(width & 3);

        // Counters run from negative values up to 0; destSkip and srcSkip then jump to the next
        // row.
        for (int row = -height; row < 0; ++row) {
            for (int column = blocks; column < 0; ++column) {
                if (mask[srcPos++] != 0) {
                    dest[destPos++] = color;
                } else {
                    ++destPos;
                }

                if (mask[srcPos++] != 0) {
                    dest[destPos++] = color;
                } else {
                    ++destPos;
                }

                if (mask[srcPos++] != 0) {
                    dest[destPos++] = color;
                } else {
                    ++destPos;
                }

                if (mask[srcPos++] != 0) {
                    dest[destPos++] = color;
                } else {
                    ++destPos;
                }
            }

            for (int column = rest; column < 0; ++column) {
                if (mask[srcPos++] != 0) {
                    dest[destPos++] = color;
                } else {
                    ++destPos;
                }
            }

            destPos += destSkip;
            srcPos += srcSkip;
        }

    }
}
