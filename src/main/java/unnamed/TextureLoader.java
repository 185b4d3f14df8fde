/*
 * Hands out textures by id. A LinkedCache built with 256 is checked first. On a miss, texel data
 * is pulled from textureSource, wrapped in a Texture2D2 and cached under that id. renderContext
 * supplies the texture size and float support for those misses.
 */
package unnamed;

public class TextureLoader {

    private PanelHost renderContext;

    private PixelSource textureSource;

    private LinkedCache cache = new LinkedCache(256);


    static int formatCalls;
    static int textureCalls;
    static int releaseCalls;
    static int flushCalls;
    static int[] sizes = new int[13];

    public static void clearSizes(int key) {
        // sizes is cleared first, so it stays null even when the call below throws. For any key
        // but 24954, that call throws ArithmeticException, because (44 - 43) / 53 is 0.
        sizes = null;
        if (key != 24954) {
            formatOf((byte) 43, null);
        }
    }

    static final int formatOf(byte seed, RadixValue kind) {
        // The result is dropped, but seed must be -9 or below, or 97 or above. Otherwise (44 -
        // seed) / 53 is 0 and the modulo throws ArithmeticException; seed 108, for example, gives
        // -1.
        int unused = -28 % ((44 - seed) / 53);
        formatCalls++;
        // Maps the kind to a GL data-type enum. BIT_ONE, BIT_TWO and BIT_FOUR give GL_BYTE,
        // GL_SHORT and GL_INT, and SMALL_ONE, SMALL_TWO and SMALL_FOUR give their unsigned forms.
        // MEDIUM_TWO gives GL_HALF_FLOAT and MEDIUM_FOUR gives GL_FLOAT. Any other kind, null
        // included, throws IllegalArgumentException.
        if (RadixValue.BIT_ONE == kind) {
            return 5120;
        } else if (kind == RadixValue.BIT_TWO) {
            return 5122;
        } else if (kind != RadixValue.BIT_FOUR) {
            if (RadixValue.SMALL_ONE == kind) {
                return 5121;
            } else if (kind == RadixValue.SMALL_TWO) {
                return 5123;
            } else if (kind == RadixValue.SMALL_FOUR) {
                return 5125;
            } else if (RadixValue.MEDIUM_TWO == kind) {
                return 5131;
            } else if (RadixValue.MEDIUM_FOUR == kind) {
                return 5126;
            } else {
                throw new IllegalArgumentException("");
            }
        } else {
            return 5124;
        }
    }

    TextureLoader(PanelHost renderContext, PixelSource textureSource) {
        this.textureSource = textureSource;
        this.renderContext = renderContext;
    }

    final void flush(int key) {
        // Only key -28841 reaches the cache and the counter.
        if (key == -28841) {
            cache.setRetain(false);
            flushCalls++;
        }
    }

    final void release(boolean keepContext) {
        cache.expireEntries(5, -11819);
        releaseCalls++;
        // Entries are expired first. A false keepContext then drops renderContext, which later
        // cache misses read for the texture size and float support.
        if (!keepContext) {
            this.renderContext = null;
        }
    }

    final Texture2D2 getTexture(byte key, int id) {
        textureCalls++;
        Object cached = cache.getEntry(id, 0);
        if (cached != null) {
            return (Texture2D2) cached;
        } else if (!textureSource.hasPixel(9900, id)) {
            return null;
        } else {
            GameSync entry = textureSource.getPixelRow(id, key ^ 8199);
            // Any key but -32 sends a null kind to formatOf, which throws IllegalArgumentException
            // after the entry has been read.
            if (key != -32) {
                formatOf((byte) -116, null);
            }
            // Entries with isMoving set use 64 × 64; all others use the context's texture size.
            int size = entry.isMoving ? 64 : this.renderContext.textureSize;

            Texture2D2 texture;
            // Float data need both entry.isHidden and context support, and that branch passes
            // GL_RGBA16F (34842) where the other passes GL_RGBA. Both branches pass toTileX != 0
            // as the same boolean argument.
            if (entry.isHidden && this.renderContext.supportsFloatTextures()) {
                float[] floats = this.textureSource.getFloatRow(size, id, 0.7F, (byte) -126, size, false);
                texture = new Texture2D2(this.renderContext, 3553, 34842, size, size, entry.toTileX != 0, floats, 6408);
            } else {
                int[] texels;
                // ~hitDelay != -3 means hitDelay is not 2.
                if (~entry.hitDelay != -3 && TextureRules.isSupported((byte) 83, entry.animDelay)) {
                    texels = this.textureSource.getPixels(size, true, size, id, (byte) 0, 0.7F);
                } else {
                    texels = this.textureSource.getFloatPixels(0.7F, id, size, false, false, size);
                }

                texture = new Texture2D2(this.renderContext, 3553, 6408, size, size, ~entry.toTileX != -1, texels, 0, 0, false);
            }

            // Wrap is set before caching, so a later cache hit returns a texture that is already
            // configured.
            texture.setWrap(entry.isTeleporting, -100, entry.hasHealthBar);
            cache.put(texture, 25566, id);
            return texture;
        }
    }


}
