/*
 * Wraps a Direct3D texture created through graphics.device and fills it through the renderer's
 * shared graphics.pixelBuffer. Each upload locks a rectangle and goes on only if px.a accepts the
 * lock result. It copies in one block when source row length, locked row pitch and copy width
 * agree in bytes, otherwise row by row, and then unlocks. Unless fogEnabled is set, the stored
 * width and height are rounded with IntNodeCache.nextPowerOfTwo, and computeByteSize, getPosition,
 * scaleGain and applyGain return or divide by those stored sizes.
 */
package unnamed;

import jagdx.IDirect3DTexture;
import jagdx.PixelBuffer;

import render.pt;
import render.px;

public class D3DTexture extends BaseTexture implements AudioMixer {
    protected boolean locked;
    protected boolean flipped;
    private IDirect3DTexture texture;
    /**
     * Allocated width, which may be larger than the width given to the constructor; the initial
     * uploads still copy only the given width.
     */
    private int width;
    private int height;

    D3DTexture(Direct3DRenderer renderer, ObjectPool format, RadixValue usage, int width, int height) {
        // The base class receives the unrounded pixel count.
        super(renderer, format, usage, false, height * width);
        if (graphics.fogEnabled) {
            this.height = height;
            this.width = width;
        } else {
            this.width = IntNodeCache.nextPowerOfTwo(width, -729073628);
            this.height = IntNodeCache.nextPowerOfTwo(height, -729073628);
        }

        // Allocates at the stored size with the format mapped from pool and pixelFormat, and
        // uploads no pixels.
        this.texture = graphics.device.a(this.width, this.height, 1, 0, Direct3DRenderer.mapPixelFormat(pool, pixelFormat, -103), 1);
    }

    D3DTexture(Direct3DRenderer graphicsDevice, ObjectPool pool, int width, int height, boolean dynamic, byte[] pixels, int offset, int stride) {
        // Dynamic use is asked for only if the renderer also has scissorEnabled; the same test
        // chooses the texture creation arguments below.
        super(graphicsDevice, pool, RadixValue.SMALL_ONE, dynamic && graphicsDevice.scissorEnabled, height * width);
        if (!graphics.fogEnabled) {
            this.width = IntNodeCache.nextPowerOfTwo(width, -729073628);
            this.height = IntNodeCache.nextPowerOfTwo(height, -729073628);
        } else {
            this.height = height;
            this.width = width;
        }

        // The static branch passes 1 and 0 as the third and fourth device arguments, the dynamic
        // one 0 and 1024.
        if (!dynamic || !graphicsDevice.scissorEnabled) {
            this.texture = graphics.device.a(this.width, this.height, 1, 0, Direct3DRenderer.mapPixelFormat(RadixValue.SMALL_ONE, pixelFormat, -32), 1);
        } else {
            this.texture = graphics.device.a(this.width, this.height, 0, 1024, Direct3DRenderer.mapPixelFormat(RadixValue.SMALL_ONE, pixelFormat, -31), 1);
        }

        PixelBuffer pixelBuffer = graphics.pixelBuffer;
        // Only the given width x height area at the origin is locked, not the whole rounded
        // texture.
        int lockResult = this.texture.LockRect(0, 0, 0, width, height, 0, pixelBuffer);
        if (px.a((byte) 104, lockResult)) {
            // Stride 0 means source rows of exactly width pixels.
            if (0 == stride) {
                stride = width;
            }

            // Byte lengths: with 4 bytes per pixel, width 100 and stride 128, bytesPerRow is 400
            // and stridePixelStride 512.
            int bytesPerRow = pixelFormat.bytesPerPixel * width;
            int stridePixelStride = pixelFormat.bytesPerPixel * stride;
            int rowPitch = pixelBuffer.getRowPitch();
            // ~a != ~b is the same test as a != b. One block copy is correct only when all three
            // row lengths match, so a pitch of 512 against 400 copied bytes takes the per-row
            // path, reading from offset + row * source stride and writing to row * rowPitch.
            if (~bytesPerRow != ~rowPitch || ~bytesPerRow != ~stridePixelStride) {
                for (int row = 0; row < height; ++row) {
                    pixelBuffer.a(pixels, stridePixelStride * row + offset, rowPitch * row, bytesPerRow);
                }
            } else {
                pixelBuffer.a(pixels, offset, 0, bytesPerRow * height);
            }

            // Unlock follows only a lock that px.a accepted; a rejected lock leaves the texture
            // without this data.
            this.texture.UnlockRect(0);
        }

    }

    D3DTexture(Direct3DRenderer renderer, int width, int height, boolean dynamic, int[] pixels, int offset, int stride) {
        // int pixels always use SmoothScroller.pool as the format and device format 21, copy width
        // ints per row, and count each int as 4 bytes when compared with rowPitch.
        super(renderer, SmoothScroller.pool, RadixValue.SMALL_ONE, dynamic && renderer.scissorEnabled, height * width);
        if (graphics.fogEnabled) {
            this.width = width;
            this.height = height;
        } else {
            this.width = IntNodeCache.nextPowerOfTwo(width, -729073628);
            this.height = IntNodeCache.nextPowerOfTwo(height, -729073628);
        }

        if (dynamic && renderer.scissorEnabled) {
            this.texture = graphics.device.a(this.width, this.height, 0, 1024, 21, 1);
        } else {
            this.texture = graphics.device.a(this.width, this.height, 1, 0, 21, 1);
        }

        PixelBuffer pixelBuffer = graphics.pixelBuffer;
        int lockResult = this.texture.LockRect(0, 0, 0, width, height, 0, pixelBuffer);
        if (px.a((byte) 84, lockResult)) {
            // -1 == ~stride holds exactly when stride is 0.
            if (-1 == ~stride) {
                stride = width;
            }

            int rowPitch = pixelBuffer.getRowPitch();
            // The block copy needs a pitch of 4 * width and a stride equal to width, e.g. width
            // 64, pitch 256, stride 64.
            if (4 * width == rowPitch && ~width == ~stride) {
                pixelBuffer.b(pixels, offset, 0, width * height);
            } else {
                for (int row = 0; ~row > ~height; ++row) {
                    pixelBuffer.b(pixels, offset + row * stride, row * rowPitch, width);
                }
            }

            this.texture.UnlockRect(0);
        }

    }

    @Override
    final pt getTexture(int check) {
        if (check > -46) {
            this.texture = null;
        }

        return this.texture;
    }

    @Override
    public final void setUsage(byte check, DrawCommand command) {
        if (check >= -104) {
            this.getPosition((byte) -33);
        }

        super.setUsage((byte) -118, command);
    }

    @Override
    public final void setActive(boolean active) {
        if (!active) {
            graphics.applyTextureBinding(2, this);
        }

    }

    @Override
    public final void renderSamples(byte check, int offset, int y, int[] pixels, int x, int width, int height) {
        // The int array paths are only allowed for a SmoothScroller.pool format with
        // RadixValue.SMALL_ONE usage; anything else throws RuntimeException.
        if (pixelFormat == SmoothScroller.pool && pool == RadixValue.SMALL_ONE) {
            if (check != 64) {
                this.applyGain(0.5192189F, (byte) 26);
            }

            PixelBuffer pixelBuffer = graphics.pixelBuffer;
            // This lock passes 16 where the other paths pass 0, and the copies use pixelBuffer.a,
            // while the int upload paths use b.
            int startResult = this.texture.LockRect(0, x, y, width, height, 16, pixelBuffer);
            if (px.a((byte) 63, startResult)) {
                int rowPitch = pixelBuffer.getRowPitch();
                if (4 * width == rowPitch) {
                    pixelBuffer.a(pixels, offset, 0, width * height);
                } else {
                    for (int row = 0; ~height < ~row; ++row) {
                        // offset - -(width * row) is offset + width * row: the array is handled as
                        // packed rows of width ints with no separate stride.
                        pixelBuffer.a(pixels, offset - -(width * row), rowPitch * row, width);
                    }
                }

                this.texture.UnlockRect(0);
            }

        } else {
            throw new RuntimeException();
        }
    }

    @Override
    public final int computeByteSize(int check) {
        if (check != 19809) {
            this.renderSamples((byte) -121, -46, 83, null, 20, 59, 68);
        }

        // Returns the stored width, which may be the rounded power of two.
        return this.width;
    }

    @Override
    public final float scaleGain(float value, int check) {
        int guard = -75 / ((check - 17) / 63);
        // Divides by the stored width, e.g. 64 over a width of 128 gives 0.5.
        return value / (float) this.width;
    }

    @Override
    public final int getPosition(byte check) {
        if (check != 122) {
            this.flipped = false;
        }

        return this.height;
    }

    @Override
    public final void mixSamples(int[] pixels, int x, int y, int height, int check, int width, int offset, int stride) {
        if (pixelFormat == SmoothScroller.pool && pool == RadixValue.SMALL_ONE) {
            PixelBuffer pixelBuffer = graphics.pixelBuffer;
            int lockResult = this.texture.LockRect(0, x, y, width, height, 0, pixelBuffer);
            if (check != 23110) {
                this.setFlags(true, true, true);
            }

            if (px.a((byte) 123, lockResult)) {
                int rowPitch = pixelBuffer.getRowPitch();
                // Per-row copying is needed when the pitch differs from 4 * width bytes or the
                // stride differs from width; rows then start at offset + stride * row.
                if (rowPitch != 4 * width || ~width != ~stride) {
                    for (int row = 0; ~height < ~row; ++row) {
                        pixelBuffer.b(pixels, offset + stride * row, row * rowPitch, width);
                    }
                } else {
                    pixelBuffer.b(pixels, offset, 0, width * height);
                }

                this.texture.UnlockRect(0);
            }

        } else {
            throw new RuntimeException();
        }
    }

    @Override
    public final boolean isPlaying(int check) {
        if (check != 30986) {
            this.locked = true;
        }

        // Always reports true.
        return true;
    }

    @Override
    public final float applyGain(float value, byte check) {
        if (check > -6) {
            this.computeByteSize(-88);
        }

        // Same division by the stored height: 32 over a height of 64 gives 0.5.
        return value / (float) this.height;
    }

    @Override
    public final void decodeInto(int offset, int stride, int height, int check, byte[] pixels, int y, ObjectPool format, int x, int width) {
        // The byte path requires the given format to equal this texture's pixelFormat, while the
        // int paths require SmoothScroller.pool.
        if (format == pixelFormat && pool == RadixValue.SMALL_ONE) {
            PixelBuffer pixelBuffer = graphics.pixelBuffer;
            int lockResult = this.texture.LockRect(0, x, y, width, height, 0, pixelBuffer);
            if (px.a((byte) 106, lockResult)) {
                // With 2 bytes per pixel, width 50 and stride 64 give rowBytes 100 and
                // sourceRowBytes 128, which forces per-row copies; a stride of 0 is not replaced
                // by width here, so every row would read from offset.
                int sourceRowBytes = stride * pixelFormat.bytesPerPixel;
                int rowBytes = width * pixelFormat.bytesPerPixel;
                int rowPitch = pixelBuffer.getRowPitch();
                if (~rowBytes != ~rowPitch || rowBytes != sourceRowBytes) {
                    for (int row = 0; ~row > ~height; ++row) {
                        pixelBuffer.a(pixels, offset + sourceRowBytes * row, row * rowPitch, rowBytes);
                    }
                } else {
                    pixelBuffer.a(pixels, offset, 0, rowBytes * height);
                }

                this.texture.UnlockRect(0);
            }

            if (check != -15178) {
                this.isPlaying(-27);
            }

        } else {
            throw new RuntimeException();
        }
    }

    @Override
    public final void setFlags(boolean flipped, boolean locked, boolean check) {
        if (check) {
            this.renderSamples((byte) -58, -35, 103, null, -32, -116, -79);
        }

        this.locked = locked;
        this.flipped = flipped;
    }
}
