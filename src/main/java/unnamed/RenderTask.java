package unnamed;

public class RenderTask extends BaseMaterial {

    static int renderCount;
    static int visibleCount;
    static int createCount;
    static ArchiveGroup cachedTexture;
    protected int worldZ;
    protected int directionZ;
    protected int worldY;
    protected int directionX;
    protected EntityDecoder texture;
    protected int worldX;
    protected Viewport source;


    /**
     * True when j and k share a bit, when hasModifierFlags holds, or when isTileVisible holds.
     * Otherwise i must have no bit of 0x37 set and must pass checkRenderFlags. The single | always runs
     * hasModifierFlags.
     */
    static final boolean isVisible(int i, int j, int k) {
        visibleCount++;
        return ((!(~(j & k) != -1 | OpcodeDispatcher.hasModifierFlags((byte) -65, k, i)) &&
                !PacketBuffer.isTileVisible(k, i, 51))
                ? (
                (0x37 & i) == 0 && RenderQuality.checkRenderFlags(-100, k, i)
        )
                : true);
    }

    static final ScaledTexture2D createPolygon(PanelHost host, int target, int width, boolean mipmaps, int anisotropy, int[] data, int height, int wrapMode) {
        createCount++;
        // Any target other than 25448 yields null.
        if (target != 25448)
            return null;

        // Power-of-two sizes, or hosts with useFallback, take the last branch. Otherwise, without
        // useCubeMap, the next powers of two are passed with the real size, e.g. 100x60 with
        // 128x64.
        if (!host.supportsNonPowerOfTwo && (!StringList.isPowerOfTwo(width, false) || !StringList.isPowerOfTwo(height, false))) {
            if (host.supportsRectangleTextures) {
                return new ScaledTexture2D(host, 34037, width, height, mipmaps, data, anisotropy, wrapMode);
            } else {
                return new ScaledTexture2D(host,
                        width, height,
                        IntNodeCache.nextPowerOfTwo(width, -729073628),
                        IntNodeCache.nextPowerOfTwo(height, target ^ 0xd48b5b4c),
                        data);
            }
        } else {
            return new ScaledTexture2D(host,
                    3553, width, height,
                    mipmaps, data, anisotropy, wrapMode);
        }
    }

    public static void clearCache(boolean b) {
        cachedTexture = null;
        if (!b)
            clearCache(true);
    }

    RenderTask(Viewport source, SpellCaster caster) {
        this.source = source;
        this.texture = this.source.createView((byte) -57);
        this.applyState((byte) 92);
    }

    /** True while the task is registered in GlobalEffectors.cache, which links it through the secondary links. */
    final boolean hasSource(byte guard) {
        return this.previousSecondary != null;
    }

    final void applyState(byte b) {
        this.worldX = this.source.frameIndex;
        this.worldY = this.source.originY;
        this.worldZ = this.source.originX;
        renderCount++;

        if (this.source.renderer != null) {
            this.source.renderer.drawImage(
                    this.texture.directionX, this.texture.directionY,
                    this.texture.directionZ, BaseFilter.transformBuffer);
        }

        // Only b of 85 or more refreshes directionZ and directionX, and the constructor passes 92. With
        // a null renderer they read whatever the shared buffer last held.
        if (b >= 85) {
            this.directionZ = BaseFilter.transformBuffer[2];
            this.directionX = BaseFilter.transformBuffer[0];
        }
    }

}
