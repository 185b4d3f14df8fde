/*
 * Holds per-instance display state for a model or sprite, plus a static float mipmap uploader.
 * generateMipmaps sends an image to OpenGL level by level, halving it with a 2x2 box average each
 * step. refresh takes zoom, rotation, scale, offsets and a texture id from the first source set,
 * checking spriteSource, then sourceDefinition, then owner. When the texture id or display flag
 * changes, refresh drops the cached model from DataCache.activeSet. Static counters record how
 * often each method runs.
 */
package unnamed;

import jaggl.OpenGL;

public class MipmapTexture3 extends BaseEntity {

    static int mipmapCount;
    static NodeList2 sharedPool = new NodeList2();
    static int updateCount;
    static int flagCount;
    protected Model2 sourceModel;
    protected int baseWidth;
    protected int baseHeight;
    protected int baseDepth;
    protected EntityDefinition spriteSource;
    protected int baseScale;
    protected int textureId;
    protected int frameIndex;
    protected int offsetY;
    protected int offsetX;
    protected Model2 cachedTexture;
    protected int bias;
    protected int rotation;
    protected int scale;
    protected int zoom;
    protected Player owner;
    protected boolean visible;
    protected TransformableBlock tintTransform;
    protected TransformableBlock altTransform;
    protected VorbisBlock primaryMaterial;
    protected int[] colorTable;
    protected boolean displayEnabled;
    protected VorbisBlock secondaryMaterial;
    protected int lightLevel;
    protected ActorEntry sourceDefinition;
    protected boolean translucent;
    protected int opacity = 0;
    protected int overlay;

    public static void clearSharedPool(int i) {
        sharedPool = null;
        if (i != 256)
            clearSharedPool(-93);
    }

    /**
     * Returns -87 when z is set; otherwise returns the low seven bits of i, so 0x1ff gives 0x7f.
     */
    static final int maskForFlag(boolean z, int i) {
        flagCount++;
        if (z)
            return -87;
        return 0x7f & i;
    }

    /**
     * Uploads from level 0 and stops after the level whose shorter side is 1; with generate false
     * nothing is uploaded. Example: 8x4 uploads 8x4, 4x2 and 2x1, three levels.
     */
    static final void generateMipmaps(int format, int height, boolean generate, int width, int target, float[] pixels, int internalFormat) {
        mipmapCount++;
        // ~width < -1 holds exactly when width > 0, so only positive sizes are checked, and one
        // that fails the power-of-two test throws.
        if (~width < -1 && !StringList.isPowerOfTwo(width, false))
            throw new IllegalArgumentException("");
        if (~height < -1 && !StringList.isPowerOfTwo(height, false))
            throw new IllegalArgumentException("");
        int componentCount = TerrainTileRenderer.getComponentCount(format, (byte) -71);
        int mipLevel = 0;
        int minDim = width < height ? width : height;
        int halfWidth = width >> 1;
        int halfHeight = height >> 1;
        float[] current = pixels;
        if (generate) {
            // Sized for the first halved level, and each later level is smaller. For 8x4 with four
            // components this is 4*2*4 = 32 floats.
            float[] next = new float[componentCount * (halfHeight * halfWidth)];
            while (true) {
                OpenGL.glTexImage2Df(target, mipLevel, internalFormat, width, height, 0, format, 5126, current, 0);
                // ~minDim >= -2 means minDim <= 1, so the loop ends once the level just uploaded
                // is one texel thick.
                if (~minDim >= -2)
                    break;
                int rowOffset = width * componentCount;
                for (int comp = 0; componentCount > comp; comp++) {
                    int dstIndex = comp;
                    int srcA = comp;
                    // Each component is filtered in its own pass over interleaved data. srcA walks
                    // source row 2*row and srcB the row below it, so each output is the mean of a
                    // 2x2 block.
                    int srcB = srcA + rowOffset;
                    for (int row = 0; halfHeight > row; row++) {
                        for (int col = 0; halfWidth > col; col++) {
                            float s0 = current[srcA];
                            int nextA = srcA + componentCount;
                            float s1 = s0 + current[nextA];
                            srcA = nextA + componentCount;
                            float s2 = s1 + current[srcB];
                            int nextB = srcB + componentCount;
                            float s3 = s2 + current[nextB];
                            srcB = nextB + componentCount;
                            next[dstIndex] = s3 * 0.25F;
                            dstIndex += componentCount;
                        }
                        // Each pointer already moved across one full source row, so adding
                        // rowOffset skips the row the other pointer covered.
                        srcA += rowOffset;
                        srcB += rowOffset;
                    }
                }
                // The buffers swap roles, so from the third level on, output is written into the
                // caller's pixels array.
                float[] tmp = next;
                next = current;
                width = halfWidth;
                current = tmp;
                height = halfHeight;
                minDim >>= 1;
                mipLevel++;
                halfHeight >>= 1;
                halfWidth >>= 1;
            }
        }
    }

    /**
     * Acts only when i is 918119625. The old texture id and display flag are saved to decide at
     * the end whether the cached model is stale.
     */
    final void refresh(int i) {
        updateCount++;
        if (i == 918119625) {
            int prevTextureId = this.textureId;
            boolean prevDisplay = this.displayEnabled;
            if (spriteSource == null) {
                if (sourceDefinition != null) {
                    int frame = StreamLoader.resolveFrame(-69, sourceDefinition);
                    // State changes only when the resolved frame differs from the current texture
                    // id.
                    if (frame != prevTextureId) {
                        this.textureId = frame;
                        ModelDef model = sourceDefinition.definition;
                        if (model.transforms != null)
                            model = model.transform(65535, ShaderCompiler.cache);
                        if (model != null) {
                            this.zoom = model.zoom;
                            rotation = model.rotation;
                            offsetX = model.offsetX << 9;
                            scale = model.scale;
                            displayEnabled = model.displayEnabled;
                            offsetY = model.offsetY << 9;
                        } else {
                            // A null transformed model resets scale and zoom to 256 and the
                            // offsets and rotation to 0, but takes the flag from the untransformed
                            // definition.
                            this.displayEnabled = sourceDefinition.definition.displayEnabled;
                            scale = 256;
                            this.zoom = 256;
                            offsetY = 0;
                            offsetX = 0;
                            rotation = 0;
                        }
                    }
                } else if (owner != null) {
                    this.textureId = PlayerAnimationSelector.selectAnimation(-1, owner);
                    rotation = owner.modelRotation;
                    offsetY = 0;
                    scale = 256;
                    offsetX = owner.modelOffsetX << 9;
                    this.displayEnabled = owner.hasDisplayName;
                    this.zoom = 256;
                }
            } else {
                // getTransformed receives PixelImageProducer.stateHandler when BitFlagBase.flagB
                // is 3, otherwise ShaderCompiler.cache.
                EntityDefinition def = spriteSource.getTransformed(13, BitFlagBase.flagB != 3 ? ShaderCompiler.cache : PixelImageProducer.stateHandler);
                if (def != null) {
                    displayEnabled = def.transparent;
                    zoom = def.scaleY;
                    scale = def.scaleX;
                    offsetX = def.layer << 9;
                    rotation = def.brightness;
                    frameIndex = def.minimapIcon;
                    textureId = def.mapIcon;
                    colorTable = def.headIcons;
                    translucent = def.castsShadow;
                    overlay = def.iconBase;
                } else {
                    // With no transformed definition, textureId becomes -1, which invalidates a
                    // cached model below if the old id differed.
                    colorTable = null;
                    textureId = -1;
                    displayEnabled = false;
                    rotation = 0;
                    scale = 256;
                    frameIndex = 0;
                    offsetY = 0;
                    translucent = false;
                    zoom = 256;
                    overlay = 0;
                    offsetX = 0;
                }
            }
            // ~a != ~b equals a != b, and !displayEnabled == prevDisplay is true when the flag
            // flipped. Either change discards the cached model with its derived transform and
            // material.
            if ((~textureId != ~prevTextureId || !displayEnabled == prevDisplay) && cachedTexture != null) {
                DataCache.activeSet.remove(cachedTexture);
                cachedTexture = null;
                altTransform = null;
                secondaryMaterial = null;
            }
        }
    }
}
