package unnamed;

/**
 * Holder of the diffuse (primary colour) texture stage argument, one of the four that
 * CombineSources and Direct3DRenderer map, under its two names (TerrainChunk names it textureId).
 * Also two registry entries.
 */
class TextureIds {
	static RegistryEntry ENTRY;
	static RegistryEntry SECOND_ENTRY;
	static ObjectDecoder textureId = new ObjectDecoder();
	static Decoder diffuseArg = textureId;

	/**
	 * PixelBuffer3's step of the region build after the ground and landscape light maps are made
	 * and before the lowest visible level is picked. What it does is not in the repo: nothing is
	 * done here yet.
	 */
	static final void apply(int guard) {
	}
}
