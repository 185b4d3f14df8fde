/*
 * Wraps one rectangle texture, sized width × height, whose level 0 is allocated or filled by a
 * constructor from nothing, bytes, floats or ints. Later calls overwrite a sub-rectangle
 * (decodeInto, mixSamples) or read the whole image back (renderSamples). Each of these binds the
 * texture through context.bindTexture before its GL calls, because GL state acts on the bound
 * texture. Uploads that change GL_UNPACK_ROW_LENGTH (3314) or GL_UNPACK_ALIGNMENT (3317) set them
 * back to 0 and 4 afterwards, so the next upload starts from the defaults. The static counters
 * record how often each method runs.
 */
package unnamed;

import jaggl.OpenGL;

/**
 * Texture on target 34037 (GL_TEXTURE_RECTANGLE), sized width × height. Its texture coordinates
 * stay in texels, so scaleGain and applyGain (u, v) return their input unchanged and isPlaying (wrap support) always
 * reports false.
 */
public class CubeTexture extends MipmapTexture implements AudioMixer {
    static int heightCalls;
    static int testCalls;
    static int readCalls;
    static int bindCalls;
    static int floatCalls2;
    static int subImageIntCalls;
    static int widthCalls;
    /**
     * Set to null by applyTextureFilter, and by computeByteSize and getPosition when their check
     * value does not match.
     */
    static ItemTable[][] tileCache;
    static int subImageCalls;
    static int floatCalls;
    private int width;
    private int height;

    /**
     * Visits only the right, above, above-right and below-right neighbours on the same plane. Each
     * bound check keeps x + 1 or y ± 1 inside the tile array. A neighbour counts only when it has
     * a colorTable and isActive(-19717) is true for it.
     */
    static final void queueNeighbourTiles(Actor actor, int plane, int x, int y) {
        // check right
        if (x < LoginScreenBase.retryCount) {
            TextureBuilder neighbour = Display.tiles[plane][x + 1][y];
            if (neighbour != null && neighbour.colorTable != null && neighbour.colorTable.isActive(-19717)) {
                // The fourth and sixth arguments carry the neighbour's offset in steps of
                // ScheduleQueue.clearCount. Right passes 0 and +clearCount, above passes
                // +clearCount and 0, above-right passes both as +clearCount, and below-right
                // passes -clearCount and +clearCount.
                actor.unusedUpdate(0, true, SceneHolder2.canvasCache, 0, (byte) 108,
                        ScheduleQueue.clearCount, neighbour.colorTable);
            }
        }
        // check above
        if (y < ChatEntry.addCount) {
            TextureBuilder neighbour = Display.tiles[plane][x][y + 1];
            if (neighbour != null && neighbour.colorTable != null && neighbour.colorTable.isActive(-19717)) {
                actor.unusedUpdate(0, true, SceneHolder2.canvasCache, ScheduleQueue.clearCount, (byte) 118,
                        0, neighbour.colorTable);
            }
        }
        // check above-right
        if (x < LoginScreenBase.retryCount && y < ChatEntry.addCount) {
            TextureBuilder neighbour = Display.tiles[plane][x + 1][y + 1];
            if (neighbour != null && neighbour.colorTable != null && neighbour.colorTable.isActive(-19717)) {
                actor.unusedUpdate(0, true, SceneHolder2.canvasCache, ScheduleQueue.clearCount, (byte) 122,
                        ScheduleQueue.clearCount, neighbour.colorTable);
            }
        }
        // check below-right
        if (x < LoginScreenBase.retryCount && y > 0) {
            TextureBuilder neighbour = Display.tiles[plane][x + 1][y - 1];
            if (neighbour != null && neighbour.colorTable != null && neighbour.colorTable.isActive(-19717)) {
                actor.unusedUpdate(0, true, SceneHolder2.canvasCache, -ScheduleQueue.clearCount, (byte) 121,
                        ScheduleQueue.clearCount, neighbour.colorTable);
            }
        }
    }

    public static void applyTextureFilter(int mode) {
        // tileCache ends up null for every mode; the mode test only decides whether it is assigned
        // once or twice.
        if (mode != 1) {
            tileCache = null;
        }
        tileCache = null;
    }

    CubeTexture(GlRenderer renderer, ObjectPool pool, RadixValue kind, int width, int height) {
        // Storage of width × height texels is allocated with a null source, so no data is uploaded
        // yet. The data type comes from textureType through formatOf, and contents arrive later
        // through decodeInto or mixSamples.
        super(renderer, 34037, pool, kind, width * height, false);
        this.width = width;
        this.height = height;
        context.bindTexture((byte) -21, this);
        OpenGL.glTexImage2Dub(target, 0, getGlInternalFormat(10242), width, height, 0, PixelFormatCodes.toGlFormat((byte) -18, format), TextureLoader.formatOf((byte) 108, textureType), null, 0);
    }

    CubeTexture(GlRenderer renderer, ObjectPool pool, int width, int height, byte[] data, int offset, int rowLength) {
        super(renderer, 34037, pool, RadixValue.SMALL_ONE, width * height, false);
        this.width = width;
        this.height = height;
        context.bindTexture((byte) -21, this);
        // Byte rows are read at 1-byte alignment, with rowLength texels per source row (0 means
        // width), so a window of a wider buffer can be uploaded. Both settings go back to 0 and 4
        // right after the upload.
        OpenGL.glPixelStorei(3317, 1);
        OpenGL.glPixelStorei(3314, rowLength);
        OpenGL.glTexImage2Dub(target, 0, getGlInternalFormat(10242), width, height, 0, PixelFormatCodes.toGlFormat((byte) -18, format), 5121, data, offset);
        OpenGL.glPixelStorei(3314, 0);
        OpenGL.glPixelStorei(3317, 4);
    }

    CubeTexture(GlRenderer renderer, ObjectPool pool, int width, int height, float[] values, int offset, int rowLength) {
        super(renderer, 34037, pool, RadixValue.MEDIUM_FOUR, height * width, false);
        this.height = height;
        this.width = width;
        context.bindTexture((byte) -21, this);
        OpenGL.glPixelStorei(3314, rowLength);
        // The element offset is passed as 4 * offset, one step of 4 per float; for example, offset
        // 10 becomes 40.
        OpenGL.glTexImage2Df(target, 0, getGlInternalFormat(10242), width, height, 0, PixelFormatCodes.toGlFormat((byte) -18, format), 5126, values, 4 * offset);
        OpenGL.glPixelStorei(3314, 0);
    }

    CubeTexture(GlRenderer renderer, int width, int height, int[] pixels, int offset, int rowLength) {
        super(renderer, 34037, SmoothScroller.pool, RadixValue.SMALL_ONE, height * width, false);
        this.width = width;
        this.height = height;
        context.bindTexture((byte) -21, this);
        OpenGL.glPixelStorei(3314, rowLength);
        // Int pixels are read as GL_BGRA (32993) into a GL_RGBA (6408) texture using the context's
        // pixel type. Four-byte ints fit the default alignment, so only the row length is changed.
        OpenGL.glTexImage2Di(target, 0, 6408, this.width, this.height, 0, 32993, context.pixelType, pixels, offset * 4);
        OpenGL.glPixelStorei(3314, 0);
    }

    @Override
    public final void renderSamples(byte mode, int x, int y, int[] pixels, int unused, int stride, int rows) {
        readCalls++;
        // The whole image is read back as BGRA unsigned bytes into a width × height buffer,
        // whatever y and rows ask for.
        int[] stored = new int[width * height];
        context.bindTexture((byte) -21, this);
        OpenGL.glGetTexImagei(target, 0, 32993, 5121, stored, 0);
        if (mode == 64) {
            // rows are copied in reverse order
            for (int row = 0; ~row > ~rows; row++) {
                // The source row is y + rows - 1 - row, so with y 0 and rows 3, output rows 0, 1
                // and 2 take stored rows 2, 1 and 0. Each copy takes stride ints from the start of
                // that stored row and writes them at x in the output row. Nothing is copied unless
                // mode is 64.
                ArrayUtil.copyInts(stored, (-row + (-1 - -rows + y)) * width, pixels, stride * row + x, stride);
            }
        }
    }

    @Override
    public final int computeByteSize(int code) {
        // Returns width; any code other than 19809 also clears tileCache.
        if (code != 19809) {
            tileCache = null;
        }
        widthCalls++;
        return width;
    }

    @Override
    public final float scaleGain(float value, int n) {
        // The result is unused, but the modulo throws ArithmeticException when (n - 17) / 63 is 0,
        // which happens for n from -45 to 79. decodeInto passes -71, which gives -1 and is
        // accepted.
        int unused = -113 % ((n - 17) / 63);
        floatCalls2++;
        return value;
    }

    @Override
    public final int getPosition(byte flag) {
        if (flag != 122) {
            tileCache = null;
        }
        heightCalls++;
        return height;
    }

    @Override
    public final void mixSamples(int[] pixels, int xOffset, int yOffset, int subHeight, int flag, int subWidth, int offset, int rowLength) {
        // A rowLength of 0 means source rows are subWidth texels long. The row-length state is
        // set, and reset below, only when the two differ, so otherwise the default 0 is left
        // alone.
        if (rowLength == 0) {
            rowLength = subWidth;
        }
        context.bindTexture((byte) -21, this);
        subImageIntCalls++;
        if (subWidth != rowLength) {
            OpenGL.glPixelStorei(3314, rowLength);
        }
        OpenGL.glTexSubImage2Di(target, 0, xOffset, yOffset, subWidth, subHeight, 32993, context.pixelType, pixels, offset);
        // After the upload, any flag other than 23110 overwrites height with 92, which getPosition
        // and renderSamples then use.
        if (flag != 23110) {
            height = 92;
        }
        if (~subWidth != ~rowLength) {
            OpenGL.glPixelStorei(3314, 0);
        }
    }

    @Override
    public final boolean isPlaying(int code) {
        if (code != 30986) {
            return false;
        }
        testCalls++;
        return false;
    }

    @Override
    public final float applyGain(float value, byte flag) {
        // Returns value unchanged; a flag of -5 or above first sets height to -126.
        if (flag > -6) {
            height = -126;
        }
        floatCalls++;
        return value;
    }

    @Override
    public final void decodeInto(int offset, int rowLength, int subHeight, int flag, byte[] data, int yOffset, ObjectPool pool, int xOffset, int subWidth) {
        subImageCalls++;
        context.bindTexture((byte) -21, this);
        if (~rowLength == -1) {
            rowLength = subWidth;
        }
        OpenGL.glPixelStorei(3317, 1);
        if (subWidth != rowLength) {
            OpenGL.glPixelStorei(3314, rowLength);
        }
        // Any flag other than -15178 calls scaleGain and drops its result; the only effect is
        // counting floatCalls2.
        if (flag != -15178) {
            scaleGain(1.0271162F, -71);
        }
        // The pixel format comes from the pool argument, not from this texture's own format.
        OpenGL.glTexSubImage2Dub(target, 0, xOffset, yOffset, subWidth, subHeight, PixelFormatCodes.toGlFormat((byte) -18, pool), 5121, data, offset);
        if (~rowLength != ~subWidth) {
            OpenGL.glPixelStorei(3314, 0);
        }
        OpenGL.glPixelStorei(3317, 4);
    }


    @Override
    public final void setFlags(boolean wrapS, boolean wrapT, boolean flag) {
        bindCalls++;
        // The wrap arguments are ignored. A true flag calls getPosition(117), and because 117 is
        // not 122 that clears tileCache and counts heightCalls.
        if (flag) {
            getPosition((byte) 117);
        }
    }
}
