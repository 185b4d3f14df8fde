package unnamed;

class CombineSources {
	/**
	 * GL combine source for a stage argument: the texture, the primary (diffuse) colour, the
	 * previous stage's result or the constant factor. Any other argument throws, as it does for
	 * Direct3D.
	 */
	static final int toGl(Decoder source, int guard) {
		if (source == ResourceRef.textureArg) {
			return 5890; // GL_TEXTURE
		}
		if (source == TextureIds.diffuseArg) {
			return 34167; // GL_PRIMARY_COLOR
		}
		if (source == BlendOff.currentArg) {
			return 34168; // GL_PREVIOUS
		}
		if (source == FlagHolder.factorArg) {
			return 34166; // GL_CONSTANT
		}
		throw new IllegalArgumentException();
	}
}
