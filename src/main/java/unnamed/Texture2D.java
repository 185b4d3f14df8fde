/*
 * Wraps one GL_TEXTURE_2D texture. A constructor fills its level 0, plus mipmap levels when asked,
 * and later calls patch it with sub-image uploads or read it back whole. Each method binds the
 * texture through context.bindTexture before its GL calls. Unpack row length and alignment are set
 * per upload and put back to 0 and 4 on most paths. uploadSubImage and mixSamples, however, leave
 * the row length set unless they get their matching flag. The static caches and the rectangles
 * array are created in the static block and cleared by several methods when a check value does not
 * match.
 */
package unnamed;

import jaggl.OpenGL;

import java.awt.Rectangle;

/**
 * Plain GL_TEXTURE_2D (3553) texture. scaleGain and applyGain (u, v) turn texel coordinates into 0..1 by
 * dividing by width and height, and wrap modes are supported.
 */
public class Texture2D extends MipmapTexture implements AudioMixer {
    static RegistryEntry ENTRY;
    static RegistryEntry SECOND_ENTRY;
    static SizeClass cacheA;
    static int parameterCalls;
    static int heightCalls;
    static int floatCalls;
    static int testCalls;
    static int subImageCalls;
    static int readCalls;
    static int subImageIntCalls;
    static int floatCalls2;
    static int widthCalls;
    static SizeClass cacheB;
    static int uploadCalls;
    static Rectangle[] rectangles;
    static int unusedCalls;
    static {
        cacheA = new SizeClass(129, 4);
        rectangles = new Rectangle[100];
        cacheB = new SizeClass(120, -2);
    }

    private int width;

    private int height;

    public static void clearCaches(byte mode) {
        cacheB = null;
        if (mode < 120) {
            clearCaches((byte) 64);
        }
        cacheA = null;
        rectangles = null;
    }

    Texture2D(GlRenderer renderer, ObjectPool pool, RadixValue kind, int width, int height) {
        super(renderer, 3553, pool, kind, width * height, false);
        this.height = height;
        this.width = width;
        context.bindTexture((byte) -21, this);
        OpenGL.glTexImage2Dub(target, 0, getGlInternalFormat(10242), width, height, 0,
                PixelFormatCodes.toGlFormat((byte) -18, format), TextureLoader.formatOf((byte) -97, textureType),
                null, 0);
    }

    Texture2D(GlRenderer renderer, ObjectPool pool, int width, int height, boolean mipmapped, byte[] data, int offset, int rowLength) {
        super(renderer, 3553, pool, RadixValue.SMALL_ONE, width * height, mipmapped);
        this.width = width;
        this.height = height;
        context.bindTexture((byte) -21, this);
        OpenGL.glPixelStorei(3317, 1);
        // Mipmaps are built only from a whole, tightly packed image, so rowLength and offset must
        // both be 0. Otherwise a single level is uploaded from the given window.
        if (mipmapped && ~rowLength == -1 && offset == 0) {
            uploadByteMipmaps(height, target, 1, data, width);
        } else {
            OpenGL.glPixelStorei(3314, rowLength);
            OpenGL.glTexImage2Dub(target, 0, getGlInternalFormat(10242), width, height, 0, PixelFormatCodes.toGlFormat((byte) -18, format), 5121, data, offset);
            OpenGL.glPixelStorei(3314, 0);
        }
        OpenGL.glPixelStorei(3317, 4);
    }

    Texture2D(GlRenderer renderer, ObjectPool pool, int width, int height, boolean mipmapped, float[] values, int offset, int rowLength) {
        super(renderer, 3553, pool, RadixValue.MEDIUM_FOUR, width * height, mipmapped);
        this.width = width;
        this.height = height;
        context.bindTexture((byte) -21, this);
        // ~offset == -1 means offset is 0, the same rule as in the byte constructor. Float uploads
        // leave the alignment at its default.
        if (mipmapped && rowLength == 0 && ~offset == -1) {
            uploadFloatMipmaps(values, width, height, true, target);
        } else {
            OpenGL.glPixelStorei(3314, rowLength);
            OpenGL.glTexImage2Df(target, 0, getGlInternalFormat(10242), width, height, 0, PixelFormatCodes.toGlFormat((byte) -18, format), 5126, values, 4 * offset);
            OpenGL.glPixelStorei(3314, 0);
        }
    }

    Texture2D(GlRenderer renderer, int width, int height, boolean mipmapped, int[] pixels, int offset, int rowLength) {
        super(renderer, 3553, SmoothScroller.pool, RadixValue.SMALL_ONE, height * width, mipmapped);
        this.width = width;
        this.height = height;
        context.bindTexture((byte) -21, this);
        if (mipmapped && ~rowLength == -1 && offset == 0) {
            uploadIntMipmaps(target, pixels, -122, height, width);
        } else {
            OpenGL.glPixelStorei(3314, rowLength);
            OpenGL.glTexImage2Di(target, 0, 6408, this.width, this.height, 0, 32993, context.pixelType, pixels, offset * 4);
            OpenGL.glPixelStorei(3314, 0);
        }
    }

    final void uploadSubImage(ObjectPool pool, int xOffset, int subHeight, int offset, float[] pixels, int flag, int yOffset, int rowLength, int subWidth) {
        uploadCalls++;
        context.bindTexture((byte) -21, this);
        OpenGL.glPixelStorei(3314, rowLength);
        OpenGL.glTexSubImage2Df(target, 0, xOffset, yOffset, subWidth, subHeight, PixelFormatCodes.toGlFormat((byte) -18, pool), 5126, pixels, offset);
        // The row length is reset only for flag -27322; any other flag leaves it at rowLength for
        // whatever uploads next.
        if (flag == -27322) {
            OpenGL.glPixelStorei(3314, 0);
        }
    }


    @Override
    public final void renderSamples(byte mode, int x, int y, int[] pixels, int unused, int stride, int rows) {
        readCalls++;
        int[] stored = new int[height * width];
        // A mode other than 64 only clears rectangles. Unlike the rectangle version, the
        // reversed-row copy below runs for every mode: with y 2 and rows 2, it copies stored rows
        // 3 and then 2.
        if (mode != 64) {
            rectangles = null;
        }
        context.bindTexture((byte) -21, this);
        OpenGL.glGetTexImagei(target, 0, 32993, 5121, stored, 0);
        // rows are copied in reverse order
        for (int row = 0; row < rows; row++) {
            ArrayUtil.copyInts(stored, (y - (-rows - (-1 - row))) * width, pixels, stride * row + x, stride);
        }
    }

    @Override
    public final int computeByteSize(int code) {
        if (code != 19809) {
            cacheA = null;
        }
        widthCalls++;
        return width;
    }

    @Override
    public final float scaleGain(float value, int n) {
        floatCalls2++;
        int unused = 21 / ((n - 17) / 63);
        // Turns a texel u into the range 0..1 by dividing by width; for example, 64 on a 256-wide
        // texture gives 0.25. The unused division throws ArithmeticException for n from -45 to 79.
        return value / width;
    }

    @Override
    public final int getPosition(byte flag) {
        if (flag != 122) {
            isPlaying(102);
        }
        heightCalls++;
        return height;
    }

    @Override
    public final void mixSamples(int[] pixels, int xOffset, int yOffset, int subHeight, int flag, int subWidth, int offset, int rowLength) {
        context.bindTexture((byte) -21, this);
        subImageIntCalls++;
        // The row length is set before the flag check, but the upload and the reset happen only
        // for flag 23110. With any other flag nothing is written, and the row length stays set.
        OpenGL.glPixelStorei(3314, rowLength);
        if (flag == 23110) {
            OpenGL.glTexSubImage2Di(target, 0, xOffset, yOffset, subWidth, subHeight, 32993, context.pixelType, pixels, offset);
            OpenGL.glPixelStorei(3314, 0);

        }
    }

    @Override
    public final boolean isPlaying(int code) {
        if (code != 30986) {
            getPosition((byte) 125);
        }
        testCalls++;
        return true;
    }

    @Override
    public final float applyGain(float value, byte flag) {
        // A flag of -6 or above clears rectangles. The return divides by height, so 32 on a
        // 128-high texture gives 0.25.
        if (flag >= -6) {
            rectangles = null;
        }
        floatCalls++;
        return value / height;
    }

    @Override
    public final void decodeInto(int offset, int rowLength, int subHeight, int flag, byte[] data, int yOffset, ObjectPool pool, int xOffset, int subWidth) {
        context.bindTexture((byte) -21, this);
        subImageCalls++;
        OpenGL.glPixelStorei(3317, 1);
        // rowLength is passed straight through, so 0 means rows of subWidth. Both unpack settings
        // are reset after the upload, and a flag other than -15178 also clears cacheB.
        OpenGL.glPixelStorei(3314, rowLength);
        if (flag != -15178) {
            cacheB = null;
        }
        OpenGL.glTexSubImage2Dub(target, 0, xOffset, yOffset, subWidth, subHeight, PixelFormatCodes.toGlFormat((byte) -18, pool), 5121, data, offset);
        OpenGL.glPixelStorei(3314, 0);
        OpenGL.glPixelStorei(3317, 4);
    }

    @Override
    public final void setFlags(boolean clampS, boolean clampT, boolean skip) {
        // A true skip leaves the texture untouched. Otherwise a true flag selects GL_REPEAT
        // (10497) and a false one GL_CLAMP_TO_EDGE (33071), for S (10242) and T (10243) alike.
        if (!skip) {
            parameterCalls++;
            context.bindTexture((byte) -21, this);
            OpenGL.glTexParameteri(target, 10242, !clampS ? 33071 : 10497);
            OpenGL.glTexParameteri(target, 10243, clampT ? 10497 : 33071);
        }
    }
}
