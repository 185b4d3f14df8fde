package unnamed;

/**
 * Holder of the width of the texture being generated, which the texture operations loop over.
 */
class Sampler {
	static RegistryEntry ENTRY;
	static int size;
	static int width;
}
