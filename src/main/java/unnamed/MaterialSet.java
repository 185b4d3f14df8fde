package unnamed;

/**
 * A procedural texture definition, cached by AnimationLoader under its id. Also the holder of the
 * RGB pixel format (3 bytes a pixel; GL_RGB in MipmapTexture, as Hint.alpha is the alpha format)
 * and of a registry entry.
 */
class MaterialSet extends BaseMaterial {
	static ObjectPool cache = new ObjectPool(3);
	static RegistryEntry ENTRY;
}
