package unnamed;

/**
 * Holder of two toolkit constants: the diffuse (primary colour) texture stage argument, one of the
 * four that CombineSources and Direct3DRenderer map, and a sampler mode TerrainChunk sets. Also two
 * registry entries.
 */
class TextureIds {
	static RegistryEntry ENTRY;
	static RegistryEntry SECOND_ENTRY;
	static Decoder diffuseArg = new Decoder();
	static ObjectDecoder textureId = new ObjectDecoder();
}
