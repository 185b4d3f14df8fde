package unnamed;

class TextureRules {
	/**
	 * True for a texture type drawn opaque: every type but the liquid ones (4, 8 and 9, which the
	 * terrain draws translucent), whose texels are built like those of alpha materials. The byte is
	 * the callers' guard value.
	 */
	static final boolean isSupported(byte guard, int type) {
		return type != 4 && type != 8 && type != 9;
	}
}
