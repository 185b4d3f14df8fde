package unnamed;

class ModelOverride {
    static PacketHelper packet = BrightnessFilter.filterCache;
    /**
     * The cutscene's overlay images by index (ViewNode draws overrides[type]). The cutscene loader
     * that would fill it is not in the repo.
     */
    static ModelOverride[] overrides;
    /** This overlay's image. */
    ShapeRenderer sprite;

    /** The overlay to draw now: an overlay has no variants, so itself. */
    final ModelOverride resolve(int guard) {
        return this;
    }

    /**
     * Draws the image at (x, y) stretched to width by height; a part ViewNode got as -1 falls back
     * to 0 for the position and to the image's own size. An alpha of -1 draws it opaque, else
     * with that alpha (0..255). Reading to check: the time argument is not used.
     */
    final void draw(int height, int unused, int alpha, byte guard, int width, int time, int y, int x) {
        if (this.sprite == null) {
            return;
        }
        int w = width == -1 ? this.sprite.getDisplayWidth() : width;
        int h = height == -1 ? this.sprite.getDisplayHeight() : height;
        int colour = alpha == -1 ? -1 : alpha << 24 | 0xffffff;
        this.sprite.drawBlendedRect(x == -1 ? 0 : x, y == -1 ? 0 : y, w, h, 0, colour, 1, 0);
    }
}
