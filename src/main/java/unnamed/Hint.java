package unnamed;

class Hint {
	static RegistryEntry ENTRY;
	static ObjectPool alpha;
}
