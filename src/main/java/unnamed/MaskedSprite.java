/*
 * Draws font glyphs by blending one colour into the target Camera's pixels through per-glyph 8-bit
 * alpha masks. The constructor builds each mask from an IndexedSprite's alpha data, or from its
 * pixel data when there is none, and keeps the sprite offsets. draw clips the glyph rectangle to
 * the camera's clip bounds and blends all of it. drawTinted clips the same way, then also limits
 * each row to a span from a PixelBuffers shape; it falls back to draw when no shape is given.
 */
package unnamed;

public class MaskedSprite extends FontRenderer {

    /**
     * One mask per glyph, indexed by the glyph char; bytes are read unsigned as alpha 0–255.
     */
    private byte[][] masks;
    private int[] offsetX;
    private int[] widths;
    private int[] heights;
    private int[] offsetY;
    private Camera target;

    MaskedSprite(Camera camera, TextMetrics metrics, IndexedSprite[] sprites, int[] widths, int[] heights) {
        super(camera, metrics);
        this.target = camera;
        this.target = camera;
        this.widths = widths;
        this.heights = heights;
        this.masks = new byte[sprites.length][];
        this.offsetY = new int[sprites.length];
        this.offsetX = new int[sprites.length];

        for (int index = 0; index < sprites.length; ++index) {
            IndexedSprite sprite = sprites[index];
            if (sprite.alpha != null) {
                this.masks[index] = sprite.alpha;
            } else {
                // Without an alpha channel every non-zero pixel becomes fully opaque
                byte[] pixels = sprite.pixels;
                byte[] mask = this.masks[index] = new byte[pixels.length];

                for (int pixel = 0; pixel < pixels.length; ++pixel) {
                    // -1 reads back as alpha 255 through the & 255 in the blend loops.
                    mask[pixel] = (byte) (pixels[pixel] == 0 ? 0 : -1);
                }
            }

            this.offsetY[index] = sprite.offsetY;
            this.offsetX[index] = sprite.offsetX;
        }

    }

    @Override
    final void draw(char glyph, int x, int y, int color, boolean flag) {
        // The glyph char is the array index, so it must be below the sprite count.
        int drawX = x + this.offsetX[glyph];
        int drawY = y + this.offsetY[glyph];
        int width = this.widths[glyph];
        int height = this.heights[glyph];
        int stride = this.target.stride;
        int destPos = drawX + drawY * stride;
        // destSkip moves from the end of a drawn row to the start of the next one in the
        // stride-wide target buffer.
        int destSkip = stride - width;
        int srcSkip = 0;
        int srcPos = 0;
        if (drawY < this.target.clipTop) {
            int clipped = this.target.clipTop - drawY;
            height -= clipped;
            drawY = this.target.clipTop;
            srcPos += clipped * width;
            // Rows cut at the top move the mask by whole glyph rows and the target by whole
            // strides.
            destPos += clipped * stride;
        }

        if (drawY + height > this.target.clipBottom) {
            // clipBottom acts as an exclusive bound: drawY 10, height 8 and clipBottom 15 keep 5
            // rows.
            height -= drawY + height - this.target.clipBottom;
        }

        if (drawX < this.target.clipLeft) {
            // Example: an 8-pixel glyph at drawX -3 with clipLeft 0 loses 3 columns. Width becomes
            // 5, both positions start 3 further on, srcSkip becomes 3 and destSkip becomes stride
            // - 5.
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

        // A glyph wholly outside the clip ends up with zero or negative size and draws nothing.
        if (width > 0 && height > 0) {
            this.blendRectangle(this.masks[glyph], this.target.pixels, color, srcPos, destPos, width, height, destSkip, srcSkip);
        }
    }

    @Override
    final void drawTinted(char index, int x, int y, int color, boolean useAlpha, BitFlagBase clip, int clipX, int clipY) {
        if (clip == null) {
            // Without a clip shape, draw blends the whole clipped rectangle.
            this.draw(index, x, y, color, useAlpha);
        } else {
            int renderX = x + this.offsetX[index];
            int renderY = y + this.offsetY[index];
            int renderWidth = this.widths[index];
            int renderHeight = this.heights[index];
            int stride = this.target.stride;
            int bufferPos = renderX + renderY * stride;
            int bufferSkip = stride - renderWidth;
            int srcX = 0;
            int srcSkip = 0;
            if (renderY < this.target.clipTop) {
                int clipped = this.target.clipTop - renderY;
                renderHeight -= clipped;
                renderY = this.target.clipTop;
                srcX += clipped * renderWidth;
                bufferPos += clipped * stride;
            }

            if (renderY + renderHeight > this.target.clipBottom) {
                renderHeight -= renderY + renderHeight - this.target.clipBottom;
            }

            if (renderX < this.target.clipLeft) {
                int clipped = this.target.clipLeft - renderX;
                renderWidth -= clipped;
                renderX = this.target.clipLeft;
                srcX += clipped;
                bufferPos += clipped;
                srcSkip += clipped;
                bufferSkip += clipped;
            }

            if (renderX + renderWidth > this.target.clipRight) {
                int clipped = renderX + renderWidth - this.target.clipRight;
                renderWidth -= clipped;
                srcSkip += clipped;
                bufferSkip += clipped;
            }

            if (renderWidth > 0 && renderHeight > 0) {
                this.blendScanlines(this.masks[index], this.target.pixels, color, srcX, bufferPos, renderWidth, renderHeight, bufferSkip, srcSkip, renderX, renderY, this.widths[index], clip, clipX, clipY);
            }
        }

    }

    private final void blendScanlines(byte[] mask, int[] dest, int color, int srcPos, int destPos, int width, int height, int destSkip, int srcSkip, int drawX, int drawY, int sourceWidth, BitFlagBase clip, int clipX, int clipY) {
        // The cast throws unless clip is a PixelBuffers. Its redBuffer holds each row's span start
        // relative to clipX and its greenBuffer the span width, both indexed by row - clipY.
        PixelBuffers buffers = (PixelBuffers) clip;
        int[] rowStarts = buffers.redBuffer;
        int[] rowWidths = buffers.greenBuffer;
        int startRow = drawY;
        // Mask rows are the full glyph width, so each row above clipY skips sourceWidth mask bytes
        // rather than the clipped width.
        if (clipY > drawY) {
            startRow = clipY;
            destPos += (clipY - drawY) * this.target.stride;
            srcPos += (clipY - drawY) * sourceWidth;
        }

        // Drawing stops at whichever ends first, the glyph or the span table.
        int endRow = clipY + rowStarts.length < drawY + height ? clipY + rowStarts.length : drawY + height;

        for (int row = startRow; row < endRow; ++row) {
            int spanStart = rowStarts[row - clipY] + clipX;
            int spanWidth = rowWidths[row - clipY];
            int remaining = width;
            // Every branch advances srcPos by width + srcSkip and destPos by width + destSkip, one
            // glyph row and one stride, so a skipped row keeps both positions in step.
            if (drawX > spanStart) {
                int overlap = drawX - spanStart;
                if (overlap >= spanWidth) {
                    srcPos += width + srcSkip;
                    destPos += width + destSkip;
                    continue;
                }

                spanWidth -= overlap;
            } else {
                // Example: drawX 10, width 8, span start 12 and span width 3 give gap 2 and
                // remaining 6. Pixels 12–14 are blended and the trailing 3 are skipped.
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
                int alpha = mask[srcPos++] & 255;
                if (alpha != 0) {
                    // Red and blue share one multiply through the 0xFF00FF mask and green gets its
                    // own. Masking keeps the high byte of each product, and since + binds before
                    // >>, the shift divides each channel by 256.
                    int tint = ((color & 16711935) * alpha & -16711936) + ((color & '\uff00') * alpha & 16711680) >> 8;
                    // alpha and inverse sum to 256; for example, alpha 255 weights the colour by
                    // 255/256 and the background by 1/256.
                    int inverse = 256 - alpha;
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

    private final void blendRectangle(byte[] mask, int[] dest, int color, int srcPos, int destPos, int width, int height, int destSkip, int srcSkip) {
        // The same per-pixel blend as blendScanlines, applied over the whole clipped rectangle,
        // with counters running up to 0.
        for (int row = -height; row < 0; ++row) {
            for (int column = -width; column < 0; ++column) {
                int alpha = mask[srcPos++] & 255;
                if (alpha != 0) {
                    int tint = ((color & 16711935) * alpha & -16711936) + ((color & '\uff00') * alpha & 16711680) >> 8;
                    int inverse = 256 - alpha;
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
}
