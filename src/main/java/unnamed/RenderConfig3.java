package unnamed;

/** Water textures for the transparent water pass: one scrolling texture, or 16 animation frames. */
class RenderConfig3 {
	/** Set when the scrolling texture is used instead of the frames. */
	boolean enabled;
	Texture scrollingTexture;
	Texture[] frameTextures;
	/** Bit n set means feature n is available. */
	int features;

	final boolean hasFeature(int feature) {
		return (features & 1 << feature) != 0;
	}
}
