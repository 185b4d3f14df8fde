package unnamed;

class ShaderCache {
	static RegistryEntry ENTRY;
}
